package d.a.a.a.p.c;

/** Stand-in for the kit library's task priorities. */
public enum f_2 {
    NORMAL,
    HIGH
}
