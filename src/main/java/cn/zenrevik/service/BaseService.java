package cn.zenrevik.service;

import android.app.Service;

/**
 * Base of the app's own services that a BaseServiceConnection starts and binds.
 */
public abstract class BaseService extends Service {
}
