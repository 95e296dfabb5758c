package com.sydato.android.app.activity.guide.details.session;

/**
 * The backend's registration for limited-capacity sessions (Retrofit).
 */
public interface RegistrationApi {
}
