package com.ixvavel.IxvavelMobileApp.api.model.response;

/**
 * Answer of LinkIxvavelAppToAnotherMobileApp and UnlinkOtherMobileAppFromIxvavelApp. Callers only
 * check that an answer came, so this class reads no key and any JSON object parses into it.
 */
public class LinkUnlinkIxvavelAppToAnotherMobileAppResponse {
}
