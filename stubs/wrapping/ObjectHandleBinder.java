/* Stand-in for the Play services object wrapper interface as passed over binder by the Mobile Ads SDK. */
package wrapping;

public interface ObjectHandleBinder extends ObjectHandle {
}
