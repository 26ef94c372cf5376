package com.draravik.pop.model

/**
 * JSON body carrying a list of photo paper ids.
 */
class ListStringRequestBody(val ids: ArrayList<String>)
