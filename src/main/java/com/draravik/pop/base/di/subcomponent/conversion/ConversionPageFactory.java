package com.draravik.pop.base.di.subcomponent.conversion;

import com.draravik.pop.ui.actionprocessor.IConversionActionProcessor;
import com.draravik.pop.ui.pages.conversion.ConversionLayout;

  /**
   * Dagger factory that provides the {@link ConversionLayout} from {@link ConversionActivityModule}.
   */
  public final class ConversionPageFactory implements dagger.internal.Factory {
    private final ConversionActivityModule component;
    private final javax.inject.Provider<IConversionActionProcessor> actionProcessorProvider;

    @Override
    public Object get() {
      return provideConversionPage();
    }

    public ConversionPageFactory(ConversionActivityModule component, javax.inject.Provider<IConversionActionProcessor> actionProcessorProvider) {
      this.component = component;
      this.actionProcessorProvider = actionProcessorProvider;
    }

    /**
     * Fetches the action processor from actionProcessorProvider on every call and passes it to
     * providesConversionLayout, so each layout gets whatever that provider yields at that moment.
     * A null from the module throws NullPointerException.
     */
    public ConversionLayout provideConversionPage() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesConversionLayout(actionProcessorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<ConversionLayout> create(ConversionActivityModule component, javax.inject.Provider<IConversionActionProcessor> actionProcessorProvider) {
      return new ConversionPageFactory(component, actionProcessorProvider);
    }
  }
