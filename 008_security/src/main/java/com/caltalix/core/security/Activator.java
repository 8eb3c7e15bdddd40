/*
 * Replaces the framework's conditional permission table with a fixed policy each time this bundle
 * starts. The start method gets the ConditionalPermissionAdmin service, empties a fresh update's
 * row list, appends rows in a set order, and commits them. The first row whose conditions match
 * and whose permissions imply a check decides that check, so the order of rows is part of the
 * policy. Bundles in a bundle directory and this bundle get every permission, and signed bundles
 * at matching locations get one of three permission sets. Bundles not signed by the given signer
 * are denied everything. The bundle context is kept in a static field from start to stop.
 */
package com.caltalix.core.security;

import java.io.FilePermission;
import java.lang.reflect.ReflectPermission;
import java.net.SocketPermission;
import java.security.AllPermission;
import java.util.List;
import java.util.PropertyPermission;

import org.osgi.framework.AdminPermission;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.PackagePermission;
import org.osgi.framework.ServicePermission;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationPermission;
import org.osgi.service.condpermadmin.BundleLocationCondition;
import org.osgi.service.condpermadmin.BundleSignerCondition;
import org.osgi.service.condpermadmin.ConditionInfo;
import org.osgi.service.condpermadmin.ConditionalPermissionAdmin;
import org.osgi.service.condpermadmin.ConditionalPermissionInfo;
import org.osgi.service.condpermadmin.ConditionalPermissionUpdate;
import org.osgi.service.permissionadmin.PermissionInfo;

/**
 * The framework calls start when the bundle starts and stop when it stops; getContext exposes the
 * context stored between the two.
 */
public class Activator implements BundleActivator {
	/**
	 * Shared by every caller of getContext; it is null before start has run and again after stop.
	 */
	private static BundleContext context;

	/**
	 * Returns null when called before start or after stop, so callers must not assume a live
	 * context.
	 */
	public static BundleContext getContext() {
		return Activator.context;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {

        // Signer distinguished name used by every BundleSignerCondition below. A bundle satisfies
        // those conditions only if its signer chain matches this name, so it must agree with the
        // certificate the bundles are really signed with.
        final String cert = "CN=bundles.example,OU=Dev,O=Vendor,L=Springfield,ST=Springfield,C=AT";

        // Must be set before the lookups below, because they read the static field and not the
        // parameter.
        Activator.context = context;

		// Without this service no policy can be installed, so the process exits with status 1 and
		// does not run without one.
		ServiceReference<ConditionalPermissionAdmin> sref = Activator.context.getServiceReference(ConditionalPermissionAdmin.class);

		if (sref == null) {
		  System.exit(1);
        }

		ConditionalPermissionAdmin cpa = Activator.context.getService(sref);

		// A distinct status, 2, separates a reference whose service object could not be obtained
		// from a missing reference.
		if (cpa == null) {
		  System.exit(2);
        }

		// The update is a working copy of the current table; nothing in it takes effect until
		// commit.
		ConditionalPermissionUpdate update = cpa.newConditionalPermissionUpdate();

		// This is the update's own row list, so every add below changes what commit will write.
		List<ConditionalPermissionInfo> inf = update.getConditionalPermissionInfos();

		// Clearing drops every existing row, so after commit the table holds only the rows added
		// below, in the order they are added.
		inf.clear();

		// add Felix Framework permissions
		inf.add(cpa.newConditionalPermissionInfo("Felix Framework Bundles", //name
				new ConditionInfo[] { //conditions
				new ConditionInfo(BundleLocationCondition.class.getName(),
						new String[] { "file:/*/bundle/*" }) },
				new PermissionInfo[] { //permissions
				new PermissionInfo(AllPermission.class.getName(), "*", "*") },
				"allow")); //access decision

				
		// add permissions for the security bundle
		inf.add(cpa.newConditionalPermissionInfo("CALTALIX Security Bundle", //name
				new ConditionInfo[] { //conditions
				new ConditionInfo(BundleLocationCondition.class.getName(),
						new String[] {context.getBundle().getLocation() }) },
				new PermissionInfo[] { //permissions
				new PermissionInfo(AllPermission.class.getName(), "*", "*") },
				"allow")); //access decision


        // add permissions for the application  bundles
        PermissionInfo[] applicationPermissions = {
                new PermissionInfo(PackagePermission.class.getName(), "*", "import"),
                new PermissionInfo(ServicePermission.class.getName(), "org.osgi.service.log.LogService", "get"),
                new PermissionInfo(ServicePermission.class.getName(), "com.caltalix.core.communication.api.AddressServiceAware", "register"),
                new PermissionInfo(ServicePermission.class.getName(), "com.caltalix.core.communication.api.CommunicationServicesAware", "register"),
                new PermissionInfo(ServicePermission.class.getName(), "com.caltalix.core.webserver.api.HTTPService", "register"),
                new PermissionInfo(ServicePermission.class.getName(), "com.caltalix.core.messaging.api.MessagingServiceAware", "register"),
                new PermissionInfo(ServicePermission.class.getName(), "com.caltalix.core.datastore.api.DataStoreServiceAware", "register"),
                new PermissionInfo(ServicePermission.class.getName(), "com.caltalix.core.mapping.api.MappingServiceAware", "register"),
                new PermissionInfo(ServicePermission.class.getName(), "com.caltalix.core.mapping.api.MappingTableServiceAware", "register"),
                new PermissionInfo(ServicePermission.class.getName(), "com.caltalix.core.messaging.api.MessageConsumer", "register"),
                new PermissionInfo(ServicePermission.class.getName(), "com.caltalix.core.crypto.api.CryptoServiceAware", "register"),
                new PermissionInfo(RuntimePermission.class.getName(), "*", "accessDeclaredMembers"),
                new PermissionInfo(ReflectPermission.class.getName(), "*", "suppressAccessChecks"),
        };

        // add crypto bundle specific permissions (excluding the ones for the core bundles)
        PermissionInfo[] cryptoPermissions = {
                new PermissionInfo(FilePermission.class.getName(), "./keystore/keystore_end2end.p12", "read,write")
        };

        // add permissions for the core bundles
        PermissionInfo[] corePermissions = {
                new PermissionInfo(ServicePermission.class.getName(), "*", "get,register"),
                new PermissionInfo(PackagePermission.class.getName(), "*", "import"),
                new PermissionInfo(RuntimePermission.class.getName(), "*", "accessDeclaredMembers"),
                new PermissionInfo(ReflectPermission.class.getName(), "*", "suppressAccessChecks"),
                new PermissionInfo(FilePermission.class.getName(), "./store/*", "read,write"), // can read/write all files within store dir
                new PermissionInfo(FilePermission.class.getName(), "./store", "read,write"), // can read/write the store dir
                new PermissionInfo(FilePermission.class.getName(), "./permissions.txt", "read,write"), // can read/write security permission file for backup
                new PermissionInfo(FilePermission.class.getName(), "./log.txt", "read"), // can read log file
                new PermissionInfo(FilePermission.class.getName(), "./log.txt", "write"), // can write log file
                new PermissionInfo(PropertyPermission.class.getName(), "os.name", "read"),
                new PermissionInfo(PropertyPermission.class.getName(), "os.arch", "read"),
                new PermissionInfo(PropertyPermission.class.getName(), "java.vendor", "read"),
                new PermissionInfo(PropertyPermission.class.getName(), "java.version", "read"),
                new PermissionInfo(PropertyPermission.class.getName(), "file.encoding", "read"),
                new PermissionInfo(SocketPermission.class.getName(), "*:3306", "connect"),
                new PermissionInfo(SocketPermission.class.getName(), "*:80", "connect"),
                new PermissionInfo(SocketPermission.class.getName(), "*:8080", "connect"),
                new PermissionInfo(SocketPermission.class.getName(), "*:443", "connect"),
                new PermissionInfo(SocketPermission.class.getName(), "*:8443", "connect"),
                new PermissionInfo(FilePermission.class.getName(), "./rabbitMQcertificates/*", "read"),
                new PermissionInfo(SocketPermission.class.getName(), "*:5672", "connect"),
                new PermissionInfo(SocketPermission.class.getName(), "*:5671", "connect"),
                new PermissionInfo(SocketPermission.class.getName(), "*:1318", "connect,resolve,listen,accept"),
                new PermissionInfo(SocketPermission.class.getName(), "*:1319", "connect,resolve,listen,accept"),
                new PermissionInfo(PackagePermission.class.getName(), "*", "export"),
                new PermissionInfo(AdminPermission.class.getName(), "*", "metadata"),
                new PermissionInfo(PropertyPermission.class.getName(), "*", "read"),
                new PermissionInfo(ConfigurationPermission.class.getName(), "*", "configure,target"),
                new PermissionInfo(FilePermission.class.getName(), "./keystore/*", "read,write"), // can read/write keystore files
                new PermissionInfo(FilePermission.class.getName(), "./load", "read,write"), // can read dir for loading categorical data from disk
                new PermissionInfo(FilePermission.class.getName(), "./load/*", "read,write,delete"), // can read files for loading categorical data from disk (and the delete privilege to delete files after mapping)
                new PermissionInfo(AdminPermission.class.getName(), "*", "metadata"),
                new PermissionInfo(AdminPermission.class.getName(), "*", "lifecycle"),
                new PermissionInfo(AdminPermission.class.getName(), "*", "execute"),
                new PermissionInfo(AdminPermission.class.getName(), "*", "resolve"),
                new PermissionInfo(AdminPermission.class.getName(), "*", "resource"),
                new PermissionInfo(PropertyPermission.class.getName(), "*", "read")
        };

		// Both conditions of a row must hold, so a bundle at a core location that is not signed by
		// cert does not match here and falls through to later rows. The core location pattern also
		// matches the crypto bundle's location, so this earlier row decides that bundle's checks
		// first.
		inf.add(cpa.newConditionalPermissionInfo("ZSE Basis/Core Bundles", //name
				new ConditionInfo[] { //conditions
				new ConditionInfo(BundleLocationCondition.class.getName(),
						new String[] { "*/com.caltalix.core*" }),
                new ConditionInfo(BundleSignerCondition.class.getName(),
                        new String[] { cert }) },
				corePermissions, //permissions
				"allow")); //access decision

        // This row follows the core row, so for the crypto bundle it decides only the checks that
        // the core permission set does not already allow.
        inf.add(cpa.newConditionalPermissionInfo("ZSE Crypto Bundle", //name
                new ConditionInfo[] { //conditions
                        new ConditionInfo(BundleLocationCondition.class.getName(),
                                new String[] { "*/com.caltalix.core.crypto*" }),
                        new ConditionInfo(BundleSignerCondition.class.getName(),
                                new String[] { cert }) },
                cryptoPermissions, //permissions
                "allow")); //access decision

        // The mgmt, service and core rows all share the corePermissions array, so editing that
        // array changes the rights of all three bundle groups at once.
        inf.add(cpa.newConditionalPermissionInfo("ZSE Basis/Mgmt Bundles", //name
                new ConditionInfo[] { //conditions
                        new ConditionInfo(BundleLocationCondition.class.getName(),
                                new String[] { "*/com.caltalix.mgmt*" }),
                        new ConditionInfo(BundleSignerCondition.class.getName(),
                                    new String[] { cert }) },
                corePermissions, //permissions
                "allow")); //access decision

        // A bundle whose location matches the service pattern and which is signed by cert gets the
        // core set here. The same bundle unsigned matches none of the signed allow rows and goes
        // on to the signature deny row.
        inf.add(cpa.newConditionalPermissionInfo("ZSE Basis/Service Bundles", //name
                new ConditionInfo[] { //conditions
                        new ConditionInfo(BundleLocationCondition.class.getName(),
                                new String[] { "*/com.caltalix.service*" }),
                        new ConditionInfo(BundleSignerCondition.class.getName(),
                                        new String[] { cert }) },
                corePermissions, //permissions
                "allow")); //access decision

        // Application bundles get a narrower set: package imports, getting the log service,
        // registering only the listed service interfaces, and reflective access. They get no file,
        // socket, property or admin permissions.
        inf.add(cpa.newConditionalPermissionInfo("ZSE Application Bundles", //name
                new ConditionInfo[] { //conditions
                        new ConditionInfo(BundleLocationCondition.class.getName(),
                                new String[] { "*/com.caltalix.application*" }),
                        new ConditionInfo(BundleSignerCondition.class.getName(),
                                new String[] { cert }) },
                applicationPermissions, //permissions
                "allow")); //access decision

		// do not allow installation and/or execution of "self signed" or non signed bundles
		inf.add(cpa.newConditionalPermissionInfo("CALTALIX Signature", //name
				new ConditionInfo[] { //conditions
				new ConditionInfo(BundleSignerCondition.class.getName(),
						new String[] { cert, "!" }) },
				new PermissionInfo[] { //permissions
				new PermissionInfo(AllPermission.class.getName(), "*", "*") },
				"deny")); //access decision

        // The signature row above negates its signer condition with "!", so it matches every
        // bundle not signed by cert. Because it comes after the allow rows, bundle-directory
        // bundles and this bundle keep AllPermission whatever their signature. This last row
        // matches every location, but the first matching row decides. It therefore denies the
        // admin service only to bundles whose earlier rows do not already imply that
        // ServicePermission. Bundles with AllPermission or with the core set's service wildcard
        // are decided before they reach it.
        inf.add(cpa.newConditionalPermissionInfo("deny CPA access", //to restrict CPA usage
                new ConditionInfo[] { //conditions
                        new ConditionInfo(BundleLocationCondition.class.getName(),
                                new String[] { "*" }) },
                new PermissionInfo[] { //permissions
                        new PermissionInfo(ServicePermission.class.getName(), "org.osgi.service.condpermadmin.ConditionalPermissionAdmin", "get,register") },
                "deny"));

		// Writes the rows as the new table in list order. If the table was changed through another
		// update after this one was created, commit returns false and writes nothing.
		update.commit();
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Clears the shared context so getContext returns null after stopping; the committed
		// permission table is not touched here.
		Activator.context = null;
	}
}
