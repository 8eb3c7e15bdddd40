/*
 * Bundle activator that keeps the BundleContext and a log-service tracker in static fields for the
 * rest of the bundle, then publishes itself as a MappingTableServiceAware service. When
 * setMappingTableService is invoked, it registers thirteen DTO classes with the given
 * MappingTableService, each keyed by the getType() value of a freshly built instance. start must
 * run before getContext or getLog return anything but null.
 */
package com.caltalix.core.types;

import com.caltalix.core.logger.LogServiceTracker;
import com.caltalix.core.mapping.api.MappingTableService;
import com.caltalix.core.mapping.api.MappingTableServiceAware;
import com.caltalix.core.types.bmengine.BatteryStateDTO;
import com.caltalix.core.types.bmengine.DimDTO;
import com.caltalix.core.types.bmengine.PwmDTO;
import com.caltalix.core.types.bmengine.SwitchDTO;
import com.caltalix.core.types.bmengine.TemperatureDTO;
import com.caltalix.core.types.config.CertificateRegistrationDTO;
import com.caltalix.core.types.config.WLANConfigDTO;
import com.caltalix.core.types.http.HttpDTO;
import com.caltalix.core.types.starballsports.BallConfigDTO;
import com.caltalix.core.types.starballsports.StarballActionDTO;
import com.caltalix.core.types.starballsports.StarballBMEventDTO;
import com.caltalix.core.types.starballsports.StarballColorDTO;
import com.caltalix.core.types.starballsports.StarballGoalEventDTO;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

/**
 * 
 *         Activator of this bundle.
 */
public class Activator implements BundleActivator, MappingTableServiceAware
{

	/**
	 * Static so other classes can reach it through getContext(); it is null before start and after
	 * stop.
	 */
	private static BundleContext	context;
	private static LogServiceTracker	logServiceTracker;

	/**
	 * Returns null until start has created the tracker; otherwise returns whatever service the
	 * tracker currently holds.
	 */
	public static LogService getLog(){
		return logServiceTracker == null ? null : logServiceTracker.getService();
	}

	public static BundleContext getContext()
	{
		return context;
	}

	/**
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 *      Starts this bundle and registers it as MappingTableServiceAware.
	 */
	public void start(BundleContext bundleContext) throws Exception
	{

		context = bundleContext;
		
		// Built after context is assigned because the tracker is created from it, and opened so it
		// begins following the log service.
		logServiceTracker = new LogServiceTracker(context);
		logServiceTracker.open();
		
		// Registers this activator under the MappingTableServiceAware interface with no service
		// properties.
		context.registerService(MappingTableServiceAware.class, this, null);
		
	}

	/**
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 *      Stops this bundle.
	 */
	public void stop(BundleContext bundleContext) throws Exception
	{
		// Closes the tracker opened in start; the static context is then cleared so getContext
		// returns null.
		logServiceTracker.close();
		context = null;
	}
	
	/**
	 * Each DTO is instantiated only to read its getType() value, which becomes the key mapped to
	 * that class; adding a DTO to the mapping means adding another pair here.
	 */
	@Override
	public void setMappingTableService(MappingTableService mappingTableService) {
		
		/*
		 * BM-Types.
		 */
		mappingTableService.addMappableClass(new BatteryStateDTO().getType(),
				BatteryStateDTO.class);
		mappingTableService.addMappableClass(new SwitchDTO().getType(),
				SwitchDTO.class);
		mappingTableService.addMappableClass(new TemperatureDTO().getType(),
				TemperatureDTO.class);
		mappingTableService.addMappableClass(new DimDTO().getType(),
				DimDTO.class);
		mappingTableService.addMappableClass(new PwmDTO().getType(),
				PwmDTO.class);
		
		/*
		 * Config-Types.
		 */
		mappingTableService.addMappableClass(new WLANConfigDTO().getType(),
				WLANConfigDTO.class);
		mappingTableService.addMappableClass(new CertificateRegistrationDTO().getType(),
				CertificateRegistrationDTO.class);
		
		/*
		 * HTTP-Types.
		 */
		mappingTableService.addMappableClass(new HttpDTO().getType(),
				HttpDTO.class);
		
		// SBC TYPES
		mappingTableService.addMappableClass(new BallConfigDTO().getType(),
				BallConfigDTO.class);
		mappingTableService.addMappableClass(new StarballActionDTO().getType(),
				StarballActionDTO.class);
		mappingTableService.addMappableClass(new StarballBMEventDTO().getType(),
				StarballBMEventDTO.class);
		mappingTableService.addMappableClass(new StarballColorDTO().getType(),
				StarballColorDTO.class);
		mappingTableService.addMappableClass(new StarballGoalEventDTO().getType(),
				StarballGoalEventDTO.class);
	}	

}
