/*
 * A public screen item of view type -8706 that holds only the notice's text.
 */
package tv.athena.live.component.business.chatroom.core.model;

/** A notice of the system. */
public class SystemNoticeInfo extends BaseChatInfo {
    public static final int TYPE = -8706;
    public String message;

    public SystemNoticeInfo(String message) {
        super(TYPE);
        this.message = message;
    }
}
