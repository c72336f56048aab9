/*
 * Builds paths by appending to a caller's StringBuilder, and the appended text stays in it. For
 * example, with p = startPath("a"), joinPath(p, "/", "b") returns a/b, and a later printPath(p,
 * "c", out) prints a/bc.
 */
package app.common.text.util;

import java.io.PrintStream;

public class PathUtils {
    public static StringBuilder startPath(String start) {
        return new StringBuilder(start);
    }

    public static String joinPath(StringBuilder path, String first, String second) {
        return path.append(first).append(second).toString();
    }

    public static void printPath(StringBuilder path, String end, PrintStream out) {
        out.println(path.append(end));
    }
}
