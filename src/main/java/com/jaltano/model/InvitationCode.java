/*
 * Carries an invitation code under the JSON key "invitation_code" through a public field.
 */
package com.jaltano.model;

import com.google.gson.annotations.SerializedName;

public class InvitationCode {
    @SerializedName("invitation_code")
    public String value;
}
