// Stand-in for the platform's kd.bos.list.ListShowParameter: a list (or an F7 list) of a bill form's entity.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    private boolean lookUp;
    private Long useOrgId;
    private ListFilterParameter listFilterParameter = new ListFilterParameter();

    public ListShowParameter() {
        setFormId("bos_list");
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public boolean isLookUp() {
        return lookUp;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    /**
     * Ignores the flag here, unlike the platform, which keeps it for the list's selection mode.
     */
    public void setMultiSelect(boolean multiSelect) {
    }

    public Long getUseOrgId() {
        return useOrgId;
    }

    public void setUseOrgId(long useOrgId) {
        this.useOrgId = useOrgId;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}
