package com.draravik.pop.model

/**
 * The server's answer to every call: code 0 is success, any other code comes with msg.
 * T is an out parameter, so a Result<PhotoPaper> is also read as a Result<PhotoPaper?>.
 */
class Result<out T>(val code: Int = 0, val msg: String? = null, val data: T? = null)
