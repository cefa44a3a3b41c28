package standin;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;

/** Assertions on the lines a host session printed. */
public final class Lines {
    /** Each fragment must appear within a line, in this order, each in a later line than the one before. */
    public static void assertInOrder(List<String> lines, String... fragments) {
        int at = 0;
        for (String fragment : fragments) {
            while (at < lines.size() && !lines.get(at).contains(fragment)) {
                at++;
            }
            if (at == lines.size()) {
                fail("missing, in order: " + fragment + "\n" + String.join("\n", lines));
            }
            at++;
        }
    }

    /** No line may contain the fragment. */
    public static void assertNone(List<String> lines, String fragment) {
        for (String line : lines) {
            if (line.contains(fragment)) {
                fail("unexpected: " + line + "\n" + String.join("\n", lines));
            }
        }
    }
}
