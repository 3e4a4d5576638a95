/*
 * CgiRequest subtype exposing a purchase type through a getter; the field starts as null.
 */
package app.log.event;

import cn.zenrevik.open.base.PurchasedType;

public class PurchaseTypeEvent extends CgiRequest{

    private PurchasedType purchaseType;

    public PurchasedType getPurchaseType() {
        return purchaseType;
    }
}
