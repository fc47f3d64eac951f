/*
 * Carries no data; it is posted on the default EventBus once an order query confirms payment.
 */
package net.sourceforge.gallarel.wxapi.event;

public class PaySuccessEvent {
}
