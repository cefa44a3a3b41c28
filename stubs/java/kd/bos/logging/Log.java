// Stand-in for the platform's kd.bos.logging.Log: writes to standard error only when -Dstandin.log=true.
package kd.bos.logging;

public class Log {
    private static final boolean ON = Boolean.getBoolean("standin.log");
    private final String name;

    Log(String name) {
        this.name = name;
    }

    private void write(String level, String msg, Object... args) {
        if (ON) {
            System.err.println(level + " " + name + " " + msg + (args.length > 0 ? " " + java.util.Arrays.toString(args) : ""));
        }
    }

    public void info(String msg, Object... args) {
        write("INFO", msg, args);
    }

    public void warn(String msg, Object... args) {
        write("WARN", msg, args);
    }
}
