package com.sydato.android.session_verification.models

/**
 * The backend's answer to an unverify call: the id of the record it deleted.
 */
class UnverifyResponse(val id: Long)
