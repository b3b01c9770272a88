package com.cyridor.common.data.user;

/**
 * A user's contact info (Jackson data class); its keys are read by no code here, and the shared
 * mapper skips them.
 */
public class ContactInfo {
}
