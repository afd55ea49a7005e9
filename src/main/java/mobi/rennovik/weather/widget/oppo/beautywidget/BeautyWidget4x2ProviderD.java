package mobi.rennovik.weather.widget.oppo.beautywidget;

/**
 * Provider of the layout beauty_widget_4x2d; it behaves as BeautyWidget4x2ProviderA.
 */
public class BeautyWidget4x2ProviderD extends BeautyWidget4x2ProviderA {
}
