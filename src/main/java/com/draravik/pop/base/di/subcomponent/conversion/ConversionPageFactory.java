package com.draravik.pop.base.di.subcomponent.conversion;

import com.draravik.pop.ui.actionprocessor.IConversionActionProcessor;
import com.draravik.pop.ui.pages.conversion.ConversionLayout;

  /**
   * Dagger factory that provides the {@link ConversionLayout} from {@link ConversionActivityModule}.
   */
  public final class ConversionPageFactory implements dagger.internal.Factory {
    private final ConversionActivityModule component;
    private final javax.inject.Provider<IConversionActionProcessor> adapterProvider;

    @Override
    public Object get() {
      return provideConversionPage();
    }

    public ConversionPageFactory(ConversionActivityModule component, javax.inject.Provider<IConversionActionProcessor> adapterProvider) {
      this.component = component;
      this.adapterProvider = adapterProvider;
    }

    /**
     * Fetches the action processor from adapterProvider on every call and passes it to
     * providesConversionLayout, so each layout gets whatever that provider yields at that moment.
     * A null from the module throws NullPointerException.
     */
    public ConversionLayout provideConversionPage() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesConversionLayout(adapterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<ConversionLayout> create(ConversionActivityModule component, javax.inject.Provider<IConversionActionProcessor> adapterProvider) {
      return new ConversionPageFactory(component, adapterProvider);
    }
  }
