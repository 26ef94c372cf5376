/*
 * Groups the user's photo papers: given, owned, free and used, each possibly null.
 */
package com.draravik.pop.model

class UserPhotoPaperData(
        val presentPhotoPaper: PresentPhotoPaper? = null,
        val minePhotoPaper: List<PhotoPaper>? = null,
        val freePhotoPaper: List<PhotoPaper>? = null,
        val usedPhotoPaper: List<PhotoPaper>? = null)
