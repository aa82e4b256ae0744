package shared.common.framework.app.event;

/**
 * Posted when the server refuses the account's token (errcode 10001); type 1 is that refusal.
 */
public class TokenEvent {
    public int type;
}
