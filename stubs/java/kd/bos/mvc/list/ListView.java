// Stand-in for the platform's kd.bos.mvc.list.ListView: a list of a bill form's entity. Its filter panel has a
// column per field; a list parameter named like a field (or a column's default value) is the user's choice there:
// on "org" it is the main org filter, on any other field a custom filter. Rows print in the list's order, each
// with the buttons of its operation columns (metadata control type "operationcolumn") that stay visible. The
// filters it was opened with apply too; a lookup list (an F7) returns its selected rows.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import standin.Out;

public class ListView extends FormView implements IListView {
    private final ListSelectedRowCollection selected = new ListSelectedRowCollection();
    private final List<CommonFilterColumn> columns = new ArrayList<>();

    public ListView(FormShowParameter param, DynamicObjectType type) {
        super(param, type);
    }

    @Override
    public String getBillFormId() {
        return ((ListShowParameter) param).getBillFormId();
    }

    @Override
    protected String label() {
        return getBillFormId() + " list";
    }

    @Override
    protected String defaultControl(String key) {
        return "billlistap".equals(key) ? "billlist" : null;
    }

    private void fireList(Consumer<AbstractListPlugin> event) {
        fire(p -> {
            if (p instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) p);
            }
        });
    }

    @Override
    protected void load() {
        for (IDataEntityProperty p : type.getProperties()) {
            String kind = ((DynamicProperty) p).getKind();
            if (!"id".equals(kind) && !"refid".equals(kind) && !(p instanceof EntryProp)) {
                columns.add(new CommonFilterColumn(p.getName()));
            }
        }
        FilterContainerInitArgs init = new FilterContainerInitArgs(this, columns);
        fireList(p -> p.filterContainerInit(init));
        EnableCustomSumEvent sum = new EnableCustomSumEvent(this);
        fireList(p -> p.setEnableCustomSum(sum));
        if (!sum.isEnableCustomSum()) {
            print("custom sum off");
        }
        refresh();
    }

    /** setFilter, then prints the rows the filters let through. */
    @Override
    public void refresh() {
        SetFilterEvent event = new SetFilterEvent(this);
        event.getQFilters().addAll(((ListShowParameter) param).getListFilterParameter().getQFilters());
        for (CommonFilterColumn column : columns) {
            Object choice = param.getCustomParams().getOrDefault(column.getFieldName(), column.getDefaultValue());
            if (choice != null) {
                QFilter filter = new QFilter(column.getFieldName(), "=", choice);
                if ("org".equals(column.getFieldName())) {
                    event.setMainOrgQFilter(filter);
                } else {
                    event.addCustomQFilter(filter);
                }
            }
        }
        fireList(p -> p.setFilter(event));
        if (isClosed()) {
            return;
        }
        DynamicObject[] rows = new HRBaseServiceHelper(getBillFormId()).query(null, event.allFilters().toArray(new QFilter[0]), event.getOrderBy());
        print("rows: " + rows.length);
        Map<String, String> controls = type.getControls();
        for (DynamicObject row : rows) {
            StringBuilder line = new StringBuilder("  " + Out.row(row));
            for (Map.Entry<String, String> control : controls.entrySet()) {
                if ("operationcolumn".equals(control.getValue())) {
                    ArrayList<OperationColItem> items = new ArrayList<>(Arrays.asList(new OperationColItem(control.getKey())));
                    PackageDataEvent pack = new PackageDataEvent(new ColumnDesc(control.getKey()), row, items);
                    fireList(p -> p.packageData(pack));
                    items.stream().filter(OperationColItem::isVisible).forEach(i -> line.append(" [").append(i.getOperationKey()).append(']'));
                }
            }
            Out.line(line.toString());
        }
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    public void select(Object... pks) {
        selected.clear();
        for (Object pk : pks) {
            selected.add(new ListSelectedRow(pk));
        }
        print("selected " + Arrays.toString(pks));
    }

    @Override
    protected ListSelectedRowCollection selection() {
        ListSelectedRowCollection copy = new ListSelectedRowCollection();
        copy.addAll(selected);
        return copy;
    }

    /** Deletes the selected rows; other operations succeed on them without work. */
    @Override
    protected OperationResult runOperation(FormOperate operate, BeforeDoOperationEventArgs args) {
        OperationResult result = new OperationResult();
        Object[] pks = args.getListSelectedData().getPrimaryKeyValues();
        result.getSuccessPkIds().addAll(Arrays.asList(pks));
        // Only delete changes stored data here, and it does so through HRBaseServiceHelper. Any
        // other key just reports every selected key as a success. The platform's list instead runs
        // that operation's own validations and services.
        if ("delete".equals(operate.getOperateKey())) {
            new HRBaseServiceHelper(operate.getEntityId()).delete(pks);
            result.setMessage("deleted " + Arrays.toString(pks));
        }
        return result;
    }

    /** A lookup list (an F7) returns its selected rows when given nothing else. */
    @Override
    public void returnAndClose(Object data) {
        super.returnAndClose(data == null && ((ListShowParameter) param).isLookUp() ? selection() : data);
    }

    /** New or edit from the list: beforeShowBill, then the bill opens unless cancelled. */
    public void showBill(BillOperationStatus status, Object pk) {
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(getBillFormId());
        bill.setBillStatus(status);
        bill.setStatus(status == BillOperationStatus.ADDNEW ? OperationStatus.ADDNEW : status == BillOperationStatus.VIEW ? OperationStatus.VIEW : OperationStatus.EDIT);
        bill.setPkId(pk);
        bill.setAppId(param.getAppId());
        BeforeShowBillFormEvent event = new BeforeShowBillFormEvent(this, bill);
        fireList(p -> p.beforeShowBill(event));
        if (event.isCancel()) {
            print("show bill cancelled");
            return;
        }
        showForm(bill);
    }

    /** A hyperlink cell is clicked: billListHyperLinkClick, then the bill opens unless cancelled. */
    public void hyperLink(String fieldName, Object pk) {
        HyperLinkClickArgs args = new HyperLinkClickArgs(this, fieldName, pk);
        fireList(p -> p.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            showBill(BillOperationStatus.EDIT, pk);
        }
    }

    /** A filter field's F7: filterContainerBeforeF7Select, then the rows its filters let through. */
    public void filterF7(String fieldName) {
        String path = fieldName.endsWith(".id") ? fieldName.substring(0, fieldName.length() - 3) : fieldName;
        String entity = f7Entity("filter f7 " + fieldName, type.findProperty(path.substring(path.lastIndexOf('.') + 1)));
        if (entity == null) {
            return;
        }
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(this, fieldName);
        fireList(l -> l.filterContainerBeforeF7Select(event));
        printF7Rows("filter f7 " + fieldName, entity, event.getCustomQFilters());
    }
}
