package tv.athena.hiido.api;

import com.dorvarex.callme.hiido.api.IHiido;

/**
 * {@link IHiido} under the name the framework's reporters look it up by.
 */
public interface IHiidoService extends IHiido {
}
