package d.a.a.a;

/** Stand-in for the kit library's initialisation callback. */
public interface i<Result> {
}
