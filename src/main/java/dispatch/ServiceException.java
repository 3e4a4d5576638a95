/*
 * Subclass of CallbackExecutor that only forwards its two constructors.
 */
package dispatch;

import messaging.CallbackExecutor;

public class ServiceException extends CallbackExecutor {
    public ServiceException() {
    }

    public ServiceException(String realName) {
        super(realName);
    }
}
