package com.draravik.pop.base.di.subcomponent.common

/**
 * Module of the common presenter component: it provides nothing of its own, every value comes from the
 * application graph.
 */
class AliasTagsSubcomponent
