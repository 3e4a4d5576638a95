/*
 * Extends BaseView and declares no methods, so it adds only the type itself.
 */
package app.listener;

import base.BaseView;

public interface EmptyListener extends BaseView {

}
