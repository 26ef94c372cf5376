/*
 * Holds a user's id and invite code, both optional.
 */
package com.draravik.pop.model

class UserInfo(
        val id: String? = null,
        val inviteCode: String? = null)
