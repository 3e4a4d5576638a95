package glidemodule;

import com.bumptech.glide.module.GlideModule;

/**
 * Base of the app's Glide configuration. Glide finds the module through the manifest's
 * meta-data (value "GlideModule") and calls applyOptions and registerComponents on it.
 */
public abstract class BaseGlideModule implements GlideModule {
}
