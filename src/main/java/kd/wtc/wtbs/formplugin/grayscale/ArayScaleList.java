/*
 * Before a list operation runs, this checks whether a delete touches a record numbered
 * "elasticity". If it does, it calls onClose on the FormulaAccountScheme bean fetched from the
 * application context. The primary keys of the selected rows are used to load only the number
 * field from the entity named by the list's bill form id, and the loop stops at the first match.
 * The delete itself is never cancelled here; the call only happens before the operation proceeds.
 */
package kd.wtc.wtbs.formplugin.grayscale;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.grayscale.FormulaAccountScheme;
import kd.wtc.wtbs.common.grayscale.GrayscalePublish;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;

public class ArayScaleList extends HRDataBaseList {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        if (HRStringUtils.equals(operateKey, "delete")) {
            final ListShowParameter listShowParameter =
                (ListShowParameter)this.getView().getFormShowParameter();
            ListSelectedRowCollection selectedRows = this.getSelectedRows();
            // With nothing selected, no query is made and nothing is called.
            if (!CollectionUtils.isEmpty(selectedRows) && selectedRows.size() != 0) {
                String billFormId = listShowParameter.getBillFormId();
                HRBaseServiceHelper helper =  new HRBaseServiceHelper(billFormId);
                // Filtering by id against the selected primary keys means records not chosen in
                // the list are never inspected.
                QFilter idFilter = new QFilter("id", "in", selectedRows.getPrimaryKeyValues());
                DynamicObject[] dynamicObjects = helper.queryOriginalArray("number", new QFilter[] {idFilter});
                if (dynamicObjects != null && dynamicObjects.length != 0) {
                    for (DynamicObject dynamicObject : dynamicObjects) {
                        String number = dynamicObject.getString("number");
                        if (WTCStringUtils.equals("elasticity", number)) {
                            List<GrayscalePublish> formulaList =
                            Lists.newArrayListWithExpectedSize(16);
                            GrayscalePublish accountSchemeFormula =
                                    (GrayscalePublish)WTCAppContextHelper.getBean(FormulaAccountScheme.class);
                            formulaList.add(accountSchemeFormula);
                            // The list holds exactly one publisher, so onClose runs once per
                            // delete. Because of the return below, this holds even when several
                            // selected records are numbered "elasticity".
                            formulaList.forEach(GrayscalePublish::onClose);
                            return;
                        }
                    }
                }
            }
        }
    }

}
