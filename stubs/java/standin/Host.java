// Stand-in support: the console host that plays the platform. It runs a script of user actions, one command a
// line, against the stand-in platform, which prints every effect; tests drive the same host in Java.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.mutex.DataMutex;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.report.ReportShowParameter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class Host {
    private static final List<Runnable> RESETS = new ArrayList<>();
    private static final List<Runnable> TICKS = new ArrayList<>();

    /** Runs the script file named by the first argument. */
    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: Host <script.txt>");
            System.exit(2);
        }
        Host host = new Host();
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            host.exec(line);
        }
    }

    /** A stand-in with state of its own registers how to clear it for a new session. */
    public static synchronized void onReset(Runnable reset) {
        RESETS.add(reset);
    }

    /** A stand-in whose time passes with the host's ticks (a scheduler running jobs) registers its step. */
    public static synchronized void onTick(Runnable step) {
        TICKS.add(step);
    }

    /** A new session: empty store, no parameters, no locks, no forms, user 0. */
    public Host() {
        Out.clear();
        HRBaseServiceHelper.reset();
        DB.reset();
        SystemParamServiceHelper.reset();
        DataMutex.reset();
        FormView.reset();
        RequestContext.login(0L);
        synchronized (Host.class) {
            RESETS.forEach(Runnable::run);
        }
    }

    /** Runs lines and returns this host. */
    public Host run(String... lines) {
        for (String line : lines) {
            exec(line);
        }
        return this;
    }

    /** Every line printed in this session. */
    public List<String> lines() {
        return Out.lines();
    }

    /** Runs one command; a failure prints a line starting with "!" and the session goes on. */
    public void exec(String line) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) {
            return;
        }
        Out.line("> " + text);
        List<String> t = tokens(text);
        try {
            command(t.get(0), t.subList(1, t.size()), text);
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            Out.line("! " + cause);
            if (Boolean.getBoolean("standin.trace")) {
                e.printStackTrace();
            }
        }
    }

    private void command(String name, List<String> args, String text) {
        FormView view = FormView.current();
        switch (name) {
            case "user":
                RequestContext.login(Long.parseLong(args.get(0).replace("L", "")));
                break;
            case "sysparam":
                SystemParamServiceHelper.setParameter(args.get(0), value(args.get(1)));
                break;
            case "row":
                JSONObject json = JSON.parseObject(args.get(1), Feature.OrderedField);
                Object id = new HRBaseServiceHelper(args.get(0)).insert(json);
                if (!json.containsKey("id")) {
                    Out.line("[store] " + args.get(0) + " id=" + id);
                }
                break;
            case "open":
                open(args, view);
                break;
            case "list":
                ListShowParameter list = new ListShowParameter();
                list.setBillFormId(args.get(0));
                params(list, args.subList(1, args.size()));
                if (FormView.open(list, view) == null) {
                    Out.line("! no metadata for " + args.get(0));
                }
                break;
            case "select":
                ((ListView) view).select(args.stream().map(Host::pk).toArray());
                break;
            case "new":
                ((ListView) view).showBill(BillOperationStatus.ADDNEW, null);
                break;
            case "edit":
                ((ListView) view).showBill(BillOperationStatus.EDIT, pk(args.get(0)));
                break;
            case "link":
                ((ListView) view).hyperLink(args.get(0), pk(args.get(1)));
                break;
            case "filterf7":
                ((ListView) view).filterF7(args.get(0));
                break;
            case "set":
                String[] field = args.get(0).split("#");
                int[] rows = rows(field);
                view.getModel().setValue(field[0], value(args.get(1)), rows[0], rows[1]);
                break;
            case "f7":
                String[] f7 = args.get(0).split("#");
                view.showF7(f7[0], rows(f7)[0]);
                break;
            case "click":
                view.click(args.get(0));
                break;
            case "item":
                view.clickItem(args.get(0), args.get(1));
                break;
            case "op":
                view.invokeOperation(args.get(0));
                break;
            case "event":
                event(view, args, text);
                break;
            case "confirm":
                view.answerConfirm(MessageBoxResult.valueOf(args.get(0)));
                break;
            case "return":
                view.returnAndClose(args.isEmpty() ? null : value(args.get(0)));
                break;
            case "close":
                view.close();
                break;
            case "tick":
                int n = args.isEmpty() ? 1 : Integer.parseInt(args.get(0));
                for (int i = 0; i < n && (view == null || !view.isClosed()); i++) {
                    new ArrayList<>(TICKS).forEach(Runnable::run);
                    if (view != null) {
                        tick(view);
                    }
                }
                break;
            case "show":
                view.show();
                break;
            default:
                Out.line("! unknown command " + name);
        }
    }

    private static int[] rows(String[] field) {
        if (field.length < 2) {
            return new int[]{-1, -1};
        }
        String[] parts = field[1].split("\\.");
        return parts.length == 1 ? new int[]{Integer.parseInt(parts[0]), -1}
                : new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[0])};
    }

    private static Object pk(String text) {
        Object v = value(text);
        return v instanceof Integer ? Long.valueOf((Integer) v) : v;
    }

    private static void open(List<String> args, FormView parent) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(args.get(0));
        if (type == null) {
            Out.line("! no metadata for " + args.get(0));
            return;
        }
        String model = String.valueOf(type.getModel());
        FormShowParameter p = "BillFormModel".equals(model) ? new BillShowParameter()
                : "BaseFormModel".equals(model) ? new BaseShowParameter()
                : "MobileFormModel".equals(model) ? new MobileFormShowParameter()
                : "ReportFormModel".equals(model) ? new ReportShowParameter() : new FormShowParameter();
        p.setFormId(args.get(0));
        params(p, args.subList(1, args.size()));
        FormView.open(p, parent);
    }

    private static void params(FormShowParameter p, List<String> args) {
        for (String arg : args) {
            int eq = arg.indexOf('=');
            String name = arg.substring(0, eq);
            String text = arg.substring(eq + 1);
            switch (name) {
                case "status":
                    if (!(p instanceof BillShowParameter) || !text.matches("SUBMIT|AUDIT")) {
                        p.setStatus(OperationStatus.valueOf(text));
                    }
                    if (p instanceof BillShowParameter) {
                        ((BillShowParameter) p).setBillStatus(BillOperationStatus.valueOf(text));
                    }
                    break;
                case "pk":
                    if (p instanceof BillShowParameter) {
                        ((BillShowParameter) p).setPkId(pk(text));
                    }
                    break;
                case "appId":
                    p.setAppId(text);
                    break;
                case "parentFormId":
                    p.setParentFormId(text);
                    break;
                default:
                    p.setCustomParam(name, value(text));
            }
        }
    }

    private static void event(FormView view, List<String> args, String text) {
        String key = args.get(0);
        String eventName = args.get(1);
        int start = text.indexOf(eventName, text.indexOf(key) + key.length()) + eventName.length();
        String eventArgs = text.substring(start).trim();
        Control control = view.getControl(key);
        if ("setText".equals(eventName) && control instanceof kd.bos.form.control.RichTextEditor) {
            ((kd.bos.form.control.RichTextEditor) control).setText(eventArgs);
            return;
        }
        CustomEventArgs event = new CustomEventArgs(control != null ? control : Control.create("customcontrol", view, key), key, eventName, eventArgs);
        view.fire(p -> p.customEvent(event));
    }

    private static void tick(FormView view) {
        for (String key : progressBars(view)) {
            ((ProgressBar) view.getControl(key)).tick();
        }
    }

    private static List<String> progressBars(FormView view) {
        List<String> keys = new ArrayList<>();
        EntityMetadataCache.getDataEntityType(view.getEntityId()).getControls().forEach((k, type) -> {
            if (type.startsWith("progressbar")) {
                keys.add(k);
            }
        });
        return keys;
    }

    /** Splits a command line into words, keeping [..], {..} and quoted text together. */
    static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int depth = 0;
        char quote = 0;
        for (char c : text.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
                sb.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                sb.append(c);
            } else if (c == '[' || c == '{') {
                depth++;
                sb.append(c);
            } else if (c == ']' || c == '}') {
                depth--;
                sb.append(c);
            } else if (Character.isWhitespace(c) && depth == 0) {
                if (sb.length() > 0) {
                    tokens.add(sb.toString());
                    sb.setLength(0);
                }
            } else {
                sb.append(c);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /** A script value: 12L Long, 12 Integer, 1.5 BigDecimal, true/false, null, JSON, b64row:/b64:, else text. */
    public static Object value(String text) {
        if (text.length() >= 2 && (text.charAt(0) == '"' || text.charAt(0) == '\'') && text.endsWith(text.substring(0, 1))) {
            return text.substring(1, text.length() - 1);
        }
        if ("null".equals(text)) {
            return null;
        }
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        if (text.matches("-?\\d+L")) {
            return Long.valueOf(text.substring(0, text.length() - 1));
        }
        if (text.matches("-?\\d{1,9}")) {
            return Integer.valueOf(text);
        }
        if (text.matches("-?\\d+\\.\\d+")) {
            return new BigDecimal(text);
        }
        if (text.startsWith("[") || text.startsWith("{")) {
            return JSON.parse(text, Feature.OrderedField);
        }
        if (text.startsWith("b64row:")) {
            int colon = text.indexOf(':', 7);
            DynamicObjectType type = EntityMetadataCache.getDataEntityType(text.substring(7, colon));
            DynamicObject row = new DynamicObject(type);
            HRBaseServiceHelper.fill(row, JSON.parseObject(text.substring(colon + 1), Feature.OrderedField));
            return SerializationUtils.serializeToBase64(row);
        }
        if (text.startsWith("b64:")) {
            return SerializationUtils.serializeToBase64(plain(JSON.parse(text.substring(4), Feature.OrderedField)));
        }
        return text;
    }

    /** JSON maps and lists as plain Java maps and lists. */
    private static Object plain(Object json) {
        if (json instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) json).forEach((k, v) -> map.put(String.valueOf(k), plain(v)));
            return map;
        }
        if (json instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) json).forEach(v -> list.add(plain(v)));
            return list;
        }
        return json;
    }
}
