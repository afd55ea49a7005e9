package mobi.rennovik.weather.widget.oppo.beautywidget;

/**
 * Provider of the layout beauty_widget_4x2b; it behaves as BeautyWidget4x2ProviderA.
 */
public class BeautyWidget4x2ProviderB extends BeautyWidget4x2ProviderA {
}
