/*
 * Empty final class with no constants or other members.
 */
package cn.zenrevik.kwmusiccar;

public final class KwAppConstants {
}
