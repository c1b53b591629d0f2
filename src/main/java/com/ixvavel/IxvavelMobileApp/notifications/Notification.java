/*
 * Models one push notification as a message, four optional payload strings and an integer type,
 * and checks whether a matching notification already sits in a list. The NotificationType
 * constants give the meaning of the integer type.
 */
package com.ixvavel.IxvavelMobileApp.notifications;

import com.elravex.android.util.Util;

import java.util.List;

public class Notification {
	private String message;
	private String activityDetail;
	private String friend;
	private String automaticLogout;
	private String verifyActivity;
	/**
	 * Stays 0, which is NotificationType.ACTIVITY_DETAIL, until setNotificationType is called.
	 */
	private int notificationType;
	
	public static class NotificationType {
		public final static int ACTIVITY_DETAIL = 0;
		public final static int FRIEND = 1;
		public final static int VERIFY_ACTIVITY = 2;
		public final static int AUTOMATIC_LOGOUT = 3;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}

	public String getActivityDetail() {
		return activityDetail;
	}

	public void setActivityDetail(String activityDetail) {
		this.activityDetail = activityDetail;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getVerifyActivity() {
		return verifyActivity;
	}

	public void setVerifyActivity(String verifyActivity) {
		this.verifyActivity = verifyActivity;
	}

	public String getAutomaticLogout() {
		return automaticLogout;
	}

	public void setAutomaticLogout(String automaticLogout) {
		this.automaticLogout = automaticLogout;
	}
	
	/**
	 * Scans the list in order and returns true at the first entry whose type matches and whose
	 * five strings each either equal this object's or are null-or-empty on both sides by
	 * Util.isNullOrEmpty. An empty list gives false and a null list throws NullPointerException.
	 */
	public boolean isInList(List<Notification> notifications){
		for(Notification notification : notifications){
			// A null field here never matches a non-empty one: this null against "x" fails the
			// first test and skips equals, while "" against null passes as both empty.
			if(( (Util.isNullOrEmpty(getMessage()) && Util.isNullOrEmpty(notification.getMessage()) ) || (getMessage() != null && getMessage().equals(notification.getMessage()))) &&
					( (Util.isNullOrEmpty(getActivityDetail()) && Util.isNullOrEmpty(notification.getActivityDetail()) ) || (getActivityDetail() != null && getActivityDetail().equals(notification.getActivityDetail()))) &&
					( (Util.isNullOrEmpty(getAutomaticLogout()) && Util.isNullOrEmpty(notification.getAutomaticLogout()) ) || (getAutomaticLogout() != null && getAutomaticLogout().equals(notification.getAutomaticLogout()))) &&
					( (Util.isNullOrEmpty(getFriend()) && Util.isNullOrEmpty(notification.getFriend()) ) || (getFriend() != null && getFriend().equals(notification.getFriend()))) &&
					( (Util.isNullOrEmpty(getVerifyActivity()) && Util.isNullOrEmpty(notification.getVerifyActivity()) ) || (getVerifyActivity() != null && getVerifyActivity().equals(notification.getVerifyActivity()))) &&	
					getNotificationType()==notification.getNotificationType())
				return true;
		}
		return false;
	}
	
}
