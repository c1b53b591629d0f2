package com.ixvavel.IxvavelMobileApp.api.model.response;

/**
 * Answer of SaveLocation and MarkTutorialAsCompleted. Callers only log it, so this class reads no
 * key and any JSON object parses into it.
 */
public class SaveLocationResponse {
}
