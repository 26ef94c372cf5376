/*
 * An Anko component type for activity views; it adds no members.
 */
package com.draravik.pop.ui.activity

import org.jetbrains.anko.AnkoComponent

interface ActivityAnkoComponent<T> : AnkoComponent<T>
