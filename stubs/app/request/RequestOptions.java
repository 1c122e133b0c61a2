/* Stand-in for the Mobile Ads SDK's internal ad request; params is its request parcel. */
package app.request;

public final class RequestOptions {
    public final Object params;

    public RequestOptions(RequestBuilder builder) {
        this.params = builder.extras;
    }
}
