/*
 * Describes why a mesh operation failed with a category from TYPE, plus an optional numeric code
 * and message that only the API_ERROR constructors fill. Two values are equal when type, code and
 * message all match, and toString leaves out any part that is null.
 */
package com.belrinor.bluetoothmesh.adk;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.Objects;

public class ErrorType {

    public enum TYPE {
        TIMEOUT,
        UNKNOWN,
        OPERATION_NOT_SUPPORTED,
        API_ERROR,
        INTERRUPTED_EXCEPTION,
        OPERATION_ALREADY_PENDING,
        NOT_IN_ANY_SUBNET,
        TASK_CANCELED,
        CONNECT_TO_DEVICE_TIMEOUT,
        COULD_NOT_SUBSCRIBE_TO_CHARACTERISTIC,
        COULD_NOT_UNSUBSCRIBE_FROM_CHARACTERISTIC,
        COULD_NOT_WRITE_TO_CHARACTERISTIC,
        COULD_NOT_READ_SERVICE_DATA,
        COULD_NOT_REFRESH_GATT_SERVICES,
        NODE_EXIST_IN_DATABASE,
        COULD_NOT_PROVISION,
        COULD_NOT_CONNECT_TO_DEVICE,
        COULD_NOT_DISCONNECT_FROM_DEVICE,
        DISCONNECTED_FROM_DEVICE,
        PROVISIONING_ALREADY_PENDING,
        MAX_CONNECTIONS_ACTIVE,
        COULD_NOT_OPEN_PROXY_CONNECTION,
        COULD_NOT_CLOSE_PROXY_CONNECTION,
        COULD_NOT_REFRESH_BLUETOOTH_DEVICE,
        NOT_CONNECTED_TO_NETWORK,
        CANNOT_REMOVE_PRIMARY_SUBNET,
        CANNOT_SAVE_TO_DATABASE,
        ;
    }

    private final TYPE type;
    private Integer errorCode;
    private String message;

    public ErrorType(TYPE type) {
        this.type = type;
    }

    /**
     * Fixes the type to API_ERROR and records the raw code while message stays null, so it differs
     * from an instance built from an ApiException whose message is non-null.
     */
    public ErrorType(int apiErrorCode) {
        this(TYPE.API_ERROR);
        this.errorCode = apiErrorCode;
    }

    /**
     * Copies the message and code from the exception when constructed, and sets the type to
     * API_ERROR as well.
     */
    public ErrorType(ApiException apiException) {
        this(TYPE.API_ERROR);
        this.message = apiException.getMessage();
        this.errorCode = apiException.getErrorCode();
    }

    public TYPE getType() {
        return type;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        // Example: TYPE.TIMEOUT alone gives ErrorType{type=TIMEOUT}, while API code 5 gives
        // ErrorType{type=API_ERROR, errorCode=5}.
        String string = "ErrorType{" + "type=" + type;
        if (errorCode != null) {
            string += ", errorCode=" + errorCode;
        }
        if (message != null) {
            string += ", message='" + message + '\'';
        }
        string += '}';
        return string;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ErrorType errorType = (ErrorType) o;
        return type == errorType.type && Objects.equals(errorCode, errorType.errorCode) && Objects.equals(message, errorType.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, errorCode, message);
    }
}
