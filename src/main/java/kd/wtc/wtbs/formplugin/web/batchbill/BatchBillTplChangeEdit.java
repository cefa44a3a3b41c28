/*
 * Edits a change bill that is created as a copy of a parent batch application bill. When a new
 * change bill opens, a lock is taken on the parent passed as the "parent" parameter, and that lock
 * is released when the page is released. At bind time the parent id is cached in the page cache.
 * For a new bill, the parent's attachments and field values are then copied into the model, and
 * the model is marked unchanged. Editing changetype reloads the parent and copies only its entry
 * values again. The copy is done by resetFieldValue, which walks the entity's properties and
 * recurses into entry and sub-entry rows.
 */
package kd.wtc.wtbs.formplugin.web.batchbill;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.EventObject;
import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.mutex.DataMutex;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbs.common.constants.WTCBaseKDString;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.formplugin.util.WTCBillViewUtils;

/**
 * 批量业务申请模板变更单单据插件
 */
public class BatchBillTplChangeEdit extends HRCoreBaseBillEdit {

    // 不从父单据赋值的字段
    protected static final Set<String> NOTSETVALUEKEYS = Sets.newHashSet("seq", "billno", "parent", "auditor", "auditdate",
            "submittime", "submitter","changetype","entrybillno","entryparent","entryischangebill","entryparentid","ishavechange","isexistsworkflow");


    /**
     * 页面显示前事件
     * @param evt 参数
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        // 判断是否加锁
        BillShowParameter billShowParameter = (BillShowParameter) evt.getFormShowParameter();
        // 新增单据必取父ID
        String parentId = (String)billShowParameter.getCustomParam("parent");
        // Only a new bill with a non-zero parent id takes the lock. Parent text that is not
        // numeric throws NumberFormatException.
        if (BillOperationStatus.ADDNEW.equals(billShowParameter.getBillStatus())
                && WTCStringUtils.isNotEmpty(parentId) && Long.parseLong(parentId) != 0L) {
            StringBuilder errMsg = new StringBuilder();
            // When the lock cannot be taken, errMsg carries the reason and becomes the cancel
            // message, so the form does not open.
            boolean require = WTCBillViewUtils.requireMutex(parentId, "wtabm_batchvaapply", "update", errMsg);
            if (!require) {
                evt.setCancel(true);
                evt.setCancelMessage(errMsg.toString());
            }
        }
    }

    /**
     * 页面释放时释放父单据锁
     * @param evt 参数
     */
    @Override
    public void pageRelease(EventObject evt) {
        super.pageRelease(evt);
        // 获取父单据ID
        String parentId = (String) getView().getFormShowParameter().getCustomParam("parent");
        // This releases the lock taken in preOpenForm, on the parent passed to a new change bill.
        // An existing bill, opened without that parameter, took no lock and releases none.
        if (WTCStringUtils.isNotEmpty(parentId) && Long.parseLong(parentId) != 0L) {
            // 释放锁
            DataMutex dataMutex = DataMutex.create();
            dataMutex.release(parentId, "wtabm_batchvaapply", "update");
        }
    }

    /**
     * 页面数据加载完成后
     * @param evt 参数
     */
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        BillShowParameter formShowParameter = (BillShowParameter)getView().getFormShowParameter();
        // The copy runs between beginInit and endInit, and the changed flag is cleared afterwards.
        // Together these make the copied values count as loaded data, so a freshly opened change
        // bill is not marked as modified.
        getModel().beginInit();
        setBillInfo(formShowParameter);
        // Refreshes the entry cache after resetFieldValue has deleted and batch-created
        // entryentity rows.
        getModel().updateEntryCache(getModel().getEntryEntity("entryentity"));
        getModel().updateCache();
        getModel().endInit();
        getModel().setDataChanged(false);
        // Redraws the attachment panel so attachments copied from the parent appear.
        getView().updateView("attachmentpanel");
        getView().updateView("contentpanel");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 当前执行操作事件
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // 获取操作标识
        String opKey = operate.getOperateKey();
        switch (opKey) {
            case "change":
                // A changetype of "2" blocks the change operation and shows the loseEfficacy tip
                // instead.
                if ("2".equals(getModel().getValue("changetype"))) {
                    this.getView().showTipNotification(WTCBaseKDString.loseEfficacy());
                    args.setCancel(true);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String changeName = evt.getProperty().getName();
        // With onlyEntryData and ignoreParent both true, only entry and sub-entry field values are
        // written onto the existing rows. Header fields, row counts and parent links stay as they
        // are.
        if ("changetype".equals(changeName)) {
            // 重新设置数据
            String batchBillId = getView().getPageCache().get("parent");
            String entityId = getView().getEntityId();
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);
            // 查询父单据
            DynamicObject batchBillDy = serviceHelper.loadSingle(Long.parseLong(batchBillId));
            resetFieldValue(batchBillDy, NOTSETVALUEKEYS,true,true);
        }
    }

    /**
     * 设置变更单据的模型数据
     *
     */
    private void setChangeBillDataModel() {
        // 查询父单据id
        String batchBillId = getView().getPageCache().get("parent");
        String entityId = getView().getEntityId();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);
        // 重新查询父单据，以免影响跳转变更单据之后的数据
        DynamicObject batchBillDy = serviceHelper.loadSingle(Long.parseLong(batchBillId));
        // 重设单据值
        resetFieldValue(batchBillDy, NOTSETVALUEKEYS,false,false);
        long currUserId = RequestContext.get().getCurrUserId();
        Date currDateTime = WTCDateUtils.toDate(LocalDateTime.now());
        IDataModel model = getModel();
        // Whatever the parent held, the copy becomes the latest bill and a change bill, and both
        // statuses are reset to "A". Creator and modifier are set to the current user, with the
        // current time.
        model.setValue("islatestbill",true);
        model.setValue("ischangebill",true);
        model.setValue("billstatus","A");
        model.setValue("auditstatus","A");
        model.setValue("creator",currUserId);
        model.setValue("createtime",currDateTime);
        model.setValue("modifier",currUserId);
        model.setValue("modifytime",currDateTime);
    }

    /**
     * 设置变更单据的其他数据
     *
     */
    protected void setChangeBillOtherData() {

    }


    /**
     * 重新设置某些字段的值
     * @param dy 数据源
     * @param notSetValueKeys 排除得字段key
     * @param onlyEntryData 只赋值行携带数据
     */
    protected void resetFieldValue(DynamicObject dy, Set<String> notSetValueKeys, boolean onlyEntryData,boolean ignoreParent) {
        // 开始初始化
        getModel().beginInit();
        // 重新设置字段值
        resetFieldValue(dy, notSetValueKeys, onlyEntryData,false,false,ignoreParent,-1,-1);
        // 结束初始化
        getModel().endInit();
    }

    /**
     * 重新设置某些字段的值
     * @param dy 数据源
     * @param notSetValueKeys 排除得字段key
     * @param onlyEntryData 包含entryData
     * @param isEntry 是否是分录
     * @param isSubEntry 是否是子分录
     * @param entryIndex 行index
     * @param subEntryIndex 子行index
     */
    protected void resetFieldValue(DynamicObject dy, Set<String> notSetValueKeys, boolean onlyEntryData, boolean isEntry,
            boolean isSubEntry, boolean ignoreParent, int entryIndex, int subEntryIndex) {
        // Walks every property of dy. Top-level entries and sub-entries recurse row by row, with
        // the row index passed down. An "id" property becomes a parent link instead of being
        // copied. Every other property is copied unless its key, without a trailing "_id", is in
        // notSetValueKeys. Only the "id" check reads isEntry and isSubEntry together; for other
        // fields isEntry wins.
        DataEntityPropertyCollection properties = dy.getDataEntityType().getProperties();
        IDataModel model = getModel();
        for (IDataEntityProperty property : properties) {
            // 排除分录下的子分录
            if (property instanceof EntryProp && !(property instanceof SubEntryProp)) {
                // 递归行分录数据
                if (!ignoreParent) {
                    // Clearing the rows and then creating as many as the source has makes model
                    // row ii line up with source row ii. When ignoreParent is true, the existing
                    // rows are written in place instead.
                    model.deleteEntryData(property.getName());
                }
                DynamicObjectCollection entryColl = dy.getDynamicObjectCollection(property.getName());
                if (WTCCollections.isNotEmpty(entryColl)) {
                    if (!ignoreParent) {
                        model.batchCreateNewEntryRow(property.getName(), entryColl.size());
                    }
                    // small row
                    for (int ii = 0; ii < entryColl.size(); ii++) {
                        DynamicObject entryDy = (DynamicObject) entryColl.get(ii);
                        resetFieldValue(entryDy, notSetValueKeys, onlyEntryData, true, false,ignoreParent,ii,-1);
                    }
                }
            } else if (property instanceof SubEntryProp) {
                // sub row
                DynamicObjectCollection subEntryColl = dy.getDynamicObjectCollection(property.getName());
                // Sub-entry rows are addressed under the current row of their parent entry, so
                // that row is set to entryIndex before rows are cleared, created or written.
                model.setEntryCurrentRowIndex(property.getParent().getName(),entryIndex);
                if (!ignoreParent) {
                    model.deleteEntryData(property.getName());
                }
                if (WTCCollections.isNotEmpty(subEntryColl)) {
                    if (!ignoreParent) {
                        model.batchCreateNewEntryRow(property.getName(), subEntryColl.size());
                    }
                    for (int sii = 0; sii < subEntryColl.size(); sii++) {
                        DynamicObject subEntryDy = (DynamicObject) subEntryColl.get(sii);
                        resetFieldValue(subEntryDy, notSetValueKeys, onlyEntryData, false, true,ignoreParent,entryIndex, sii);
                    }
                }

            } else {
                // 处理id字段
                if ("id".equals(property.getName())) {
                    // An "id" is never copied; instead the source id is stored as a link. An
                    // entryentity row sets entryparent and marks entryischangebill. A sub-entry
                    // row sets entryparentid. The header sets parent, unless only entry data is
                    // requested.
                    if (!ignoreParent) {
                        // Rows of entries other than entryentity fail this test, and because
                        // isEntry is true they also skip the header branch, so they get no link.
                        if (isEntry && "entryentity".equals(property.getParent().getName())) {
                            model.setValue("entryparent", dy.get(property.getName()),entryIndex);
                            model.setValue("entryischangebill", Boolean.TRUE,entryIndex);
                        } else if (isSubEntry) {
                            model.setValue("entryparentid", dy.get(property.getName()),subEntryIndex,entryIndex);
                        } else {
                            // 用于主单据
                            if (!onlyEntryData && !isEntry) {
                                model.setValue("parent", dy.get(property.getName()));
                            }
                        }
                    }

                } else {
                    String mainPropKey = property.getName();
                    // 处理存在id值得字段
                    if (mainPropKey.endsWith("_id")) {
                        // For example, "auditor_id" becomes "auditor", which is in
                        // NOTSETVALUEKEYS, so the auditor is not copied. replace removes every
                        // "_id" in the name, not only the last one.
                        mainPropKey = mainPropKey.replace("_id","");
                    }
                    if (!notSetValueKeys.contains(mainPropKey)) {
                        if (isEntry) {
                            // An entry field is written into row entryIndex of its entry.
                            model.setValue(property.getName(), dy.get(property.getName()),entryIndex);
                        } else if (isSubEntry) {
                            // A sub-entry field is written into row subEntryIndex under parent row
                            // entryIndex.
                            model.setValue(property.getName(), dy.get(property.getName()),subEntryIndex,entryIndex);
                        } else if (!onlyEntryData) {
                            // 表体以及子分录数据在前面已经赋值过了 所以此处排除掉表体数据
                            model.setValue(property.getName(), dy.get(property.getName()));
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置单据信息
     * @param formShowParameter billShowParameter
     */
    private void setBillInfo(BillShowParameter formShowParameter) {
        BillOperationStatus status = formShowParameter.getBillStatus();
        // 新增单据时，获取父单据，插入变更单据需要父id
        if (status.equals(BillOperationStatus.ADDNEW)) {
            String parentId = (String)formShowParameter.getCustomParam("parent");
            getView().getPageCache().put("parent", parentId);
            // Runs before the model is filled. It sets the new bill's id, and that id survives the
            // copy because the copy never writes an "id" property.
            copyAttachment(Long.valueOf(parentId));
            // 设置变更相关参数
            setChangeBillDataModel();
            setChangeBillOtherData();
        } else {
            // If the parent field is null, String.valueOf caches the text "null".
            String parentId = String.valueOf(getModel().getValue("parent"));
            getView().getPageCache().put("parent", parentId);
        }
        getView().getPageCache().put("originalid", String.valueOf(getModel().getDataEntity(true).getLong("originalid")));
    }

    /**
     * 从父表复制附件到新的单据数据中
     * @param parentId 父表id
     */
    private void copyAttachment(Long parentId) {
        // A new global id is set on the entity here, so the copied attachments can point at the
        // same id the bill now carries.
        Long pkValue = DB.genGlobalLongId();
        // 此处必须设置上实体主键
        getModel().getDataEntity().set("id", pkValue);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("bos_attachment");
        // Attachments are matched by finterid compared against the parent id as text.
        QFilter filter = new QFilter("finterid", "=", parentId.toString());
        DynamicObject[] originalAttachments = helper.loadDynamicObjectArray(new QFilter[]{filter});
        if (originalAttachments == null || originalAttachments.length == 0) {
            // With no attachments the method returns, but the bill keeps the new id set above.
            return;
        }
        DynamicObject[] attachments = new DynamicObject[originalAttachments.length];
        for (int i = 0; i < originalAttachments.length; i++) {
            DynamicObject attachment = originalAttachments[i];
            DynamicObject newAttachment = helper.generateEmptyDynamicObject();
            // Each copy takes every field of the original, then fbilltype is set to this form and
            // finterid to the new bill id. All copies are saved right away, independently of
            // saving the bill.
            HRDynamicObjectUtils.copy(attachment, newAttachment);
            newAttachment.set("fbilltype", getView().getFormShowParameter().getFormId());
            newAttachment.set("finterid", pkValue);
            attachments[i] = newAttachment;
        }
        helper.save(attachments);
    }
}
