// Stand-in for the platform's form view: opens a form from its metadata with its plugins and runs their events,
// records and prints every effect the plugins ask for (one line each, prefixed with the form id), shows child
// forms, runs operations (save and delete on the store, submit/unsubmit/audit set the bill status and save, others
// succeed), answers confirm dialogs and closes. A new row starts with its metadata defaults and main org.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.PageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Out;

public class FormView implements IFormView {
    private static final Map<String, FormView> OPEN = new LinkedHashMap<>();
    private static int pages;
    private static FormView root;
    /** Operations that move a bill to a status (saving it). */
    private static final Map<String, String> BILL_STATUS_OPS = Map.of("submit", "B", "unsubmit", "A", "audit", "C");

    protected final FormShowParameter param;
    protected final DynamicObjectType type;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    protected FormDataModel model;
    private final IPageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, List<AbstractFormPlugin>> clickListeners = new HashMap<>();
    private final Map<String, List<AbstractFormPlugin>> itemListeners = new HashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new LinkedHashMap<>();
    private Object returnData;
    private boolean closed;
    private ConfirmCallBackListener confirm;

    protected FormView(FormShowParameter param, DynamicObjectType type) {
        this.param = param;
        this.type = type;
    }

    /** Closes every form and makes a new home page (the root page of all forms). */
    public static synchronized void reset() {
        OPEN.clear();
        pages = 0;
        FormShowParameter home = new FormShowParameter();
        home.setFormId("home");
        home.setPageId("root");
        root = new FormView(home, null);
    }

    /** The form opened last that is still open, or null. */
    public static synchronized FormView current() {
        FormView last = null;
        for (FormView view : OPEN.values()) {
            last = view;
        }
        return last;
    }

    public static synchronized FormView find(String pageId) {
        return pageId == null ? null : "root".equals(pageId) ? root : OPEN.get(pageId);
    }

    /**
     * Opens a form (a list for a ListShowParameter) as the given parent's child: preOpenForm, registerListener, then
     * the data (afterCreateNewData or afterLoadData, beforeBindData, afterBindData; for a list its filters and rows).
     * Returns null when the form has no metadata or its opening was cancelled.
     */
    public static FormView open(FormShowParameter param, FormView parent) {
        boolean list = param instanceof ListShowParameter;
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(list ? ((ListShowParameter) param).getBillFormId() : param.getFormId());
        if (type == null) {
            return null;
        }
        synchronized (FormView.class) {
            param.setPageId("page" + (++pages));
        }
        param.setRootPageId("root");
        if (parent != null && param.getParentPageId() == null) {
            param.setParentPageId(parent.getPageId());
            if (param.getParentFormId() == null) {
                param.setParentFormId(parent.getFormShowParameter().getFormId());
            }
        }
        if (param instanceof BillShowParameter) {
            BillShowParameter bill = (BillShowParameter) param;
            if (bill.getBillStatus() == null) {
                bill.setBillStatus(bill.getPkId() == null ? BillOperationStatus.ADDNEW
                        : bill.getStatus() == OperationStatus.VIEW ? BillOperationStatus.VIEW : BillOperationStatus.EDIT);
            }
            if (bill.getPkId() != null && bill.getStatus() == OperationStatus.ADDNEW) {
                bill.setStatus(bill.getBillStatus() == BillOperationStatus.VIEW ? OperationStatus.VIEW : OperationStatus.EDIT);
            }
        }
        FormView view = list ? new ListView(param, type) : new FormView(param, type);
        for (String name : type.getPlugins(list)) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load plugin " + name, e);
            }
        }
        synchronized (FormView.class) {
            OPEN.put(param.getPageId(), view);
        }
        view.print("open " + describe(param));
        PreOpenFormEventArgs pre = new PreOpenFormEventArgs(param);
        String caption = param.getCaption();
        view.fire(p -> p.preOpenForm(pre));
        if (param.getCaption() != null && !param.getCaption().equals(caption)) {
            view.print("caption " + param.getCaption());
        }
        if (pre.isCancel()) {
            view.print("open cancelled" + (pre.getCancelMessage() == null ? "" : ": " + pre.getCancelMessage()));
            view.closed = true;
            synchronized (FormView.class) {
                OPEN.remove(param.getPageId());
            }
            return null;
        }
        EventObject event = new EventObject(view);
        view.fire(p -> p.registerListener(event));
        view.load();
        return view;
    }

    private static String describe(FormShowParameter p) {
        StringBuilder sb = new StringBuilder(p instanceof ListShowParameter ? ((ListShowParameter) p).getBillFormId() + " list" : p.getFormId());
        if (p instanceof ListShowParameter && ((ListShowParameter) p).getUseOrgId() != null) {
            sb.append(" useorg=").append(((ListShowParameter) p).getUseOrgId());
        }
        if (p instanceof BillShowParameter) {
            BillShowParameter bill = (BillShowParameter) p;
            sb.append(' ').append(bill.getBillStatus() == null ? p.getStatus() : bill.getBillStatus());
            if (bill.getPkId() != null) {
                sb.append(" pk=").append(bill.getPkId());
            }
        } else if (!(p instanceof ListShowParameter)) {
            sb.append(' ').append(p.getStatus());
        }
        if (p.getAppId() != null) {
            sb.append(" app=").append(p.getAppId());
        }
        if (p.getCaption() != null) {
            sb.append(" caption=").append(p.getCaption());
        }
        if (!p.getCustomParams().isEmpty()) {
            sb.append(' ').append(Out.fmt(p.getCustomParams()));
        }
        return sb.toString();
    }

    /** Loads the form's data and binds it. */
    protected void load() {
        model = new FormDataModel(this, type);
        EventObject event = new EventObject(this);
        Object pk = param instanceof BillShowParameter ? ((BillShowParameter) param).getPkId() : null;
        DynamicObject row = pk == null ? null : new HRBaseServiceHelper(type.getName()).loadSingle(pk);
        if (row != null) {
            model.load(row);
            fire(p -> p.afterLoadData(event));
        } else {
            if (pk != null) {
                print("no row " + pk + ": a new one");
            }
            newData(model.getDataEntity());
            fire(p -> p.afterCreateNewData(event));
        }
        fire(p -> p.beforeBindData(event));
        fire(p -> p.afterBindData(event));
    }

    /** A new row starts with its fields' designed defaults and, as main org, the first org the user holds rights on. */
    private void newData(DynamicObject data) {
        type.getDefaults().forEach(data::set);
        if (type.getMainOrg() != null) {
            String appId = param.getAppId() != null ? param.getAppId() : type.getAppId();
            List<Long> orgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), appId, type.getName(), null);
            if (!orgs.isEmpty()) {
                data.set(type.getMainOrg(), orgs.get(0));
            }
        }
    }

    /** A save fills the system fields there are: creator and create time once, modifier and modify time each time. */
    private static Object save(HRBaseServiceHelper store, DynamicObject data) {
        long user = RequestContext.get().getCurrUserId();
        Date now = new Date();
        for (String field : new String[]{"creator", "createtime", "modifier", "modifytime"}) {
            if (data.containsProperty(field) && (field.startsWith("modif") || data.get(field) == null)) {
                data.set(field, field.endsWith("time") ? now : user);
            }
        }
        return store.saveOne(data);
    }

    /** Runs an event on each plugin, as long as the form is open. */
    public void fire(Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            if (!closed) {
                event.accept(plugin);
            }
        }
    }

    /** Runs an event on the plugins of the given class (on all of them when no class is given). */
    private void fireTo(String className, Consumer<AbstractFormPlugin> event) {
        fire(p -> {
            if (className == null || p.getClass().getName().equals(className)) {
                event.accept(p);
            }
        });
    }

    protected String label() {
        return param.getFormId();
    }

    /** Prints one effect of this form. */
    public void print(String text) {
        Out.line("[" + label() + "] " + text);
    }

    public boolean isClosed() {
        return closed;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return param;
    }

    @Override
    public String getPageId() {
        return param.getPageId();
    }

    @Override
    public String getEntityId() {
        return type == null ? null : type.getName();
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null && type != null) {
            String kind = type.getControls().get(key);
            if (kind == null) {
                DynamicProperty p = type.findProperty(key);
                kind = p == null || p instanceof EntryProp ? defaultControl(key) : p instanceof BasedataProp ? "basedataedit" : "fieldedit";
            }
            if (kind != null) {
                control = Control.create(kind, this, key);
                controls.put(key, control);
            }
        }
        return (T) control;
    }

    /** The control type of a key the metadata does not list (none on a form; a list has its grid). */
    protected String defaultControl(String key) {
        return null;
    }

    @Override
    public IFormView getView(String pageId) {
        return find(pageId);
    }

    /**
     * Returns the same open view, with its plugins, unlike the platform, which gives a view of
     * that page without its plugins loaded.
     */
    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return find(pageId);
    }

    @Override
    public void setStatus(OperationStatus status) {
        param.setStatus(status);
        print("status " + status);
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
        print("visible " + value + ": " + String.join(", ", keys));
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
        print("enable " + value + ": " + String.join(", ", keys));
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        print("metadata " + key + " = " + Out.fmt(metadata));
    }

    @Override
    public void updateView(String key) {
        print("update view " + key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        String target = parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId() + " list" : parameter.getFormId();
        CloseCallBack callBack = parameter.getCloseCallBack();
        print("show " + target + " " + parameter.getOpenStyle().getShowType()
                + (parameter.getCaption() == null ? "" : " caption=" + parameter.getCaption())
                + (parameter.getCustomParams().isEmpty() ? "" : " " + Out.fmt(parameter.getCustomParams()))
                + (callBack == null ? "" : " callback=" + callBack.getActionId()));
        open(parameter, this);
    }

    @Override
    public void openUrl(String url) {
        print("open url " + url);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
        print("return " + Out.fmt(data));
    }

    /** beforeClosed (which may cancel), then pageRelease, then the parent plugin's closedCallBack. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        fire(p -> p.beforeClosed(event));
        if (event.isCancel()) {
            print("close cancelled");
            return;
        }
        print("closed");
        EventObject release = new EventObject(this);
        fire(p -> p.pageRelease(release));
        closed = true;
        synchronized (FormView.class) {
            OPEN.remove(getPageId());
        }
        CloseCallBack callBack = param.getCloseCallBack();
        FormView parent = find(param.getParentPageId());
        if (callBack != null && parent != null) {
            ClosedCallBackEvent closedEvent = new ClosedCallBackEvent(parent, callBack.getActionId(), returnData);
            parent.fireTo(callBack.getClassName(), p -> p.closedCallBack(closedEvent));
        }
    }

    /**
     * Empty in this stub, unlike the platform, which sends the given page's pending changes to the
     * client; here each change is printed when it is made.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void showTipNotification(String message) {
        print("tip: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        print("error: " + message);
    }

    @Override
    public void showMessage(String message) {
        print("message: " + message);
    }

    @Override
    public void showErrMessage(String message, String detail) {
        print("error message: " + message + (detail == null || detail.isEmpty() ? "" : " (" + detail + ")"));
    }

    @Override
    public void showOperationResult(OperationResult result) {
        print("operation result: " + (result.isSuccess() ? "success" : "failed") + (result.getMessage() == null ? "" : ": " + result.getMessage()));
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirm = listener;
        print("confirm(" + (listener == null ? "" : listener.getCallBackId()) + ") " + options + ": " + message);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        confirm = listener;
        print("confirm(" + (listener == null ? "" : listener.getCallBackId()) + ") " + options
                + (buttonNames == null ? "" : " " + Out.fmt(buttonNames)) + ": " + message);
    }

    /** The user answers the open confirm dialog. */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirm;
        if (listener == null) {
            print("no confirm dialog is open");
            return;
        }
        confirm = null;
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, listener.getCallBackId(), result);
        fireTo(listener.getClassName(), p -> p.confirmCallBack(event));
    }

    public void addClickListener(AbstractFormPlugin plugin, String... keys) {
        for (String key : keys) {
            clickListeners.computeIfAbsent(key, k -> new ArrayList<>()).add(plugin);
        }
    }

    public void addItemClickListener(AbstractFormPlugin plugin, String... keys) {
        for (String key : keys) {
            itemListeners.computeIfAbsent(key, k -> new ArrayList<>()).add(plugin);
        }
    }

    /** The user clicks a control: the plugins listening to it hear click. */
    public void click(String key) {
        Control control = getControl(key);
        EventObject event = new EventObject(control != null ? control : Control.create("button", this, key));
        for (AbstractFormPlugin plugin : clickListeners.getOrDefault(key, new ArrayList<>())) {
            if (!closed) {
                plugin.click(event);
            }
        }
    }

    /** The user clicks a toolbar item: beforeItemClick, then (unless cancelled) itemClick. */
    public void clickItem(String toolbarKey, String itemKey) {
        List<AbstractFormPlugin> listeners = itemListeners.getOrDefault(toolbarKey, new ArrayList<>());
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey);
        listeners.forEach(p -> p.beforeItemClick(before));
        if (before.isCancel()) {
            print("item " + itemKey + " cancelled");
            return;
        }
        ItemClickEvent click = new ItemClickEvent(this, itemKey);
        listeners.forEach(p -> p.itemClick(click));
    }

    /** beforeDoOperation; unless cancelled the operation runs, then afterDoOperation with its result. */
    @Override
    public OperationResult invokeOperation(String operateKey) {
        FormOperate operate = new FormOperate(operateKey, getEntityId());
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, selection());
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            print("op " + operateKey + " cancelled" + (before.getCancelMessage() == null ? "" : ": " + before.getCancelMessage()));
            return null;
        }
        OperationResult result = runOperation(operate, before);
        print("op " + operateKey + (operate.getEntityId().equals(getEntityId()) ? "" : " on " + operate.getEntityId())
                + ": " + (result.isSuccess() ? "success" : "failed") + (result.getMessage() == null ? "" : ", " + result.getMessage())
                + (operate.getOption().getVariables().isEmpty() ? "" : " " + Out.fmt(operate.getOption().getVariables())));
        fire(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, result)));
        return result;
    }

    protected ListSelectedRowCollection selection() {
        return new ListSelectedRowCollection();
    }

    /** Saves or deletes the form's row; other operations succeed without work. */
    protected OperationResult runOperation(FormOperate operate, BeforeDoOperationEventArgs args) {
        OperationResult result = new OperationResult();
        DynamicObject data = model.getDataEntity();
        HRBaseServiceHelper store = new HRBaseServiceHelper(data.getDataEntityType().getName());
        if ("save".equals(operate.getOperateKey())) {
            Object id = save(store, data);
            result.getSuccessPkIds().add(id);
            result.setMessage("saved " + id);
            if (param instanceof BillShowParameter && ((BillShowParameter) param).getBillStatus() == BillOperationStatus.ADDNEW) {
                ((BillShowParameter) param).setPkId(id);
                ((BillShowParameter) param).setBillStatus(BillOperationStatus.EDIT);
                param.setStatus(OperationStatus.EDIT);
            }
        } else if ("delete".equals(operate.getOperateKey())) {
            store.deleteOne(data.getPkValue());
            result.getSuccessPkIds().add(data.getPkValue());
            result.setMessage("deleted " + data.getPkValue());
        } else if (BILL_STATUS_OPS.containsKey(operate.getOperateKey()) && data.containsProperty("billstatus")) {
            data.set("billstatus", BILL_STATUS_OPS.get(operate.getOperateKey()));
            result.getSuccessPkIds().add(save(store, data));
            result.setMessage("billstatus " + data.getString("billstatus"));
        }
        return result;
    }

    /** Opens a basedata field's F7: beforeF7Select to the field's listeners, then the rows its filters let through. */
    public void showF7(String key, int row) {
        IDataEntityProperty p = type.findProperty(key);
        String entity = f7Entity("f7 " + key, p);
        if (entity == null) {
            return;
        }
        BasedataEdit edit = getControl(key);
        ListShowParameter f7 = new ListShowParameter();
        f7.setBillFormId(entity);
        f7.setLookUp(true);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, p, row, f7);
        for (BeforeF7SelectListener listener : new ArrayList<>(edit.getBeforeF7SelectListeners())) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            print("f7 " + key + " cancelled");
            return;
        }
        List<QFilter> filters = new ArrayList<>(event.getCustomQFilters());
        filters.addAll(f7.getListFilterParameter().getQFilters());
        printF7Rows("f7 " + key, entity, filters);
    }

    /** The entity a basedata field refers to; for any other field null, after printing so. */
    protected String f7Entity(String title, IDataEntityProperty p) {
        if (!(p instanceof BasedataProp)) {
            print(title + ": not a basedata field");
            return null;
        }
        return ((BasedataProp) p).getBaseEntityId();
    }

    /** Prints the rows of an F7's entity that its filters let through. */
    protected void printF7Rows(String title, String entity, List<QFilter> filters) {
        DynamicObject[] rows = new HRBaseServiceHelper(entity).query(null, filters.toArray(new QFilter[0]));
        print(title + " (" + entity + "): " + rows.length + " rows");
        for (DynamicObject row : rows) {
            Out.line("  " + Out.row(row));
        }
    }

    /** Prints the form's values and state. */
    public void show() {
        if (model != null) {
            print("data " + Out.row(model.getDataEntity()));
        }
        print("visible " + visible + " enabled " + enabled);
        print("page cache " + Out.fmt(pageCache.getAll()));
    }

    /** Answers the user's "return": the form returns the value and closes. */
    public void returnAndClose(Object data) {
        returnDataToParent(data);
        close();
    }
}
