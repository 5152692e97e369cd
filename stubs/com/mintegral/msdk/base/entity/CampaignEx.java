// Stand-in for Mintegral's campaign with its template (an ad service that can't run here).
package com.mintegral.msdk.base.entity;

import com.mintegral.msdk.out.Campaign;

public class CampaignEx extends Campaign {
    private final int template;

    public CampaignEx(String id, int template) {
        super(id);
        this.template = template;
    }

    public int getTemplate() {
        return template;
    }
}
