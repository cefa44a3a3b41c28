/*
 * Result of a bill check: success carries no message and fail carries exactly one. The private
 * constructor leaves these two factories as the only way to create a response.
 */
package kd.wtc.wtbs.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单据校验结果：是否通过与提示信息
 */
public class BillResponse implements Serializable {
    private final boolean success;
    private final List<String> message = new ArrayList<>(1);

    private BillResponse(boolean success) {
        this.success = success;
    }

    public static BillResponse success() {
        return new BillResponse(true);
    }

    public static BillResponse fail(String message) {
        BillResponse response = new BillResponse(false);
        response.message.add(message);
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the live list, so a caller that adds to it changes this response.
     */
    public List<String> getMessage() {
        return message;
    }
}
