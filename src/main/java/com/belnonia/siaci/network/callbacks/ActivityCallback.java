/*
 * Base for callbacks tied to one BaseActivity, which is held for the callback's lifetime.
 * Subclasses must implement onSuccess and may override onFailure or onHttpError to handle errors
 * themselves instead of the activity's defaults.
 */
package com.belnonia.siaci.network.callbacks;

import com.belnonia.siaci.activities.BaseActivity;
import com.belnonia.siaci.network.ApiTask;

/**
 * Web service callback bound to an activity: subclasses handle the result, and failures not
 * handled by them are shown by the activity
 *
 * @param <T> Returned type
 */
public abstract class ActivityCallback<T> implements ApiTask.ApiCallback<T> {

    protected final BaseActivity activity;

    public ActivityCallback(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Declared again as abstract so that every subclass must supply it.
     */
    @Override
    public abstract void onSuccess(T response);

    /**
     * Network or parsing failure: logged, then the no-connection message is shown.
     */
    @Override
    public void onFailure(Exception ex) {
        activity.handleException(ex);
    }

    /**
     * 401/403 mean the session key is no longer valid: the session is cleared and the user sent
     * back to login. Other codes show the server error, which closes the screen.
     */
    @Override
    public void onHttpError(int errorCode) {
        // For example, a 500 takes the else branch, while a 403 clears the session.
        if (errorCode == 401 || errorCode == 403) {
            activity.clearSession();
        } else {
            activity.handleServerError();
        }
    }
}
