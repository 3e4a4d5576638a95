/*
 * Marker CgiRequest subtype that declares no fields or methods of its own.
 */
package app.log.event;

public class ClickEvent extends CgiRequest {
}
