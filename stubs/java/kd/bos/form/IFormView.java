// Stand-in for the platform's kd.bos.form.IFormView: what a plugin may ask of its form.
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    String getPageId();

    String getEntityId();

    IDataModel getModel();

    IPageCache getPageCache();

    <T> T getControl(String key);

    IFormView getView(String pageId);

    IFormView getViewNoPlugin(String pageId);

    void setStatus(OperationStatus status);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void updateView(String key);

    void showForm(FormShowParameter parameter);

    void openUrl(String url);

    void returnDataToParent(Object data);

    void close();

    void sendFormAction(IFormView view);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showMessage(String message);

    void showErrMessage(String message, String detail);

    void showOperationResult(OperationResult result);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
                     ConfirmCallBackListener listener, Map<Integer, String> buttonNames);

    OperationResult invokeOperation(String operateKey);
}
