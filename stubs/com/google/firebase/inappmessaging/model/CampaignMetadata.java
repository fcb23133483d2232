/*
 * Stand-in for Firebase In-App Messaging's campaign metadata (the campaign service is not rebuilt
 * here): the campaign's id and name, shown by toString as a log line reads it.
 */
package com.google.firebase.inappmessaging.model;

public class CampaignMetadata {
    private final String campaignId;
    private final String campaignName;

    public CampaignMetadata(String campaignId, String campaignName) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
    }

    @Override
    public String toString() {
        return "CampaignMetadata{id=" + campaignId + ", name=" + campaignName + "}";
    }
}
