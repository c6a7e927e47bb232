/*
 * An immutable request built only through create. The connection serializes its private fields by
 * name and sends them under the type BugReportRequest.
 */
package com.melsaro.mobilepoker.communication.server.messages.requests;

/**
 * A bug report: where it happened, what happened, an optional base64 image and the versions.
 */
public class BugReportRequest {

    private final String title;
    private final String description;
    /**
     * May be null when no image is attached; by default Gson leaves null fields out of the JSON.
     */
    private final String image;
    private final String platform;
    private final String version;

    private BugReportRequest(String title, String description, String image, String platform, String version) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.platform = platform;
        this.version = version;
    }

    public static BugReportRequest create(String title, String description, String image, String platform, String version) {
        return new BugReportRequest(title, description, image, platform, version);
    }
}
