/*
 * CgiRequest subtype offering empty callbacks for a loaded item list, a count and a title, plus a
 * nested item type.
 */
package app.log.event;

import java.util.List;

public class ListCallbackEvent extends CgiRequest{


    public void onItemsLoaded(List<ListItem> items){

    }


    public void onCountChanged(Integer value){

    }

    public void onTitleChanged(String value) {

    }

    /**
     * Nested item type with eight empty per-field hooks; it holds no state and does not extend
     * CgiRequest.
     */
    public static class ListItem{

        public void onUrl(String value){

        }

        public void onName(String value) {

        }

        public void onDescription(String value){

        }

        public void onIndex(Integer value) {
        }

        public void onTag(String value) {
        }

        public void onTime(long value) {

        }

        public void onCount(Integer value){

        }

        public void onLabel(String value){

        }
    }
}
