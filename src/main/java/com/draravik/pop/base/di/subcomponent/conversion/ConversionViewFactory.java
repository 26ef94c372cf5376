/*
 * Supplies the ConversionView from the module's providesConversionView, with no other inputs.
 */
package com.draravik.pop.base.di.subcomponent.conversion;

import com.draravik.pop.ui.view.ConversionView;

  /**
   * Dagger factory that provides the {@link ConversionView} from {@link ConversionActivityModule}.
   */
  public final class ConversionViewFactory implements dagger.internal.Factory {
    private final ConversionActivityModule component;
    @Override
    public Object get() {
      return provideConversionView();
    }
    public ConversionViewFactory(ConversionActivityModule component) {
      this.component = component;
    }

    /**
     * No instance is stored, so every call reaches the module again. A null view throws
     * NullPointerException with the message below instead of being injected.
     */
    public ConversionView provideConversionView() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesConversionView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<ConversionView> create(ConversionActivityModule component) {
      return new ConversionViewFactory(component);
    }
  }
