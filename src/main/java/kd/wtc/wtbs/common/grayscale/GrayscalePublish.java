package kd.wtc.wtbs.common.grayscale;

/**
 * 灰度发布：灰度开关打开后发布功能，关闭或删除后撤回
 */
public interface GrayscalePublish {

    /**
     * 发布
     */
    void onOpen();

    /**
     * 撤回
     */
    void onClose();
}
