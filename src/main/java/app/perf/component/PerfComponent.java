/*
 * Assembles a PerfSessionController from the pieces a PerfModule supplies. A caller gets a builder
 * from newBuilder, passes a module and calls build, which hands the module to the private
 * implementation. Its constructor asks module-based factories for seven providers and combines
 * them through PerfSessionFactory and DoubleCheck into one provider. Callers see only the
 * PerfSessionProvider interface, and every perfSession call reads from that one provider set up at
 * construction.
 */
package app.perf.component;

import app.callback.ValueSupplier;
import app.ext.FirebaseApp;

import app.perf.session.PerfSessionController;
import app.perf.session.PerfSessionFactory;

import app.perf.module.FirebaseAppFactory;
import app.perf.module.InstallationsFactory;
import app.perf.module.PerfConfigFactory;
import app.perf.module.PerfConfigManagerFactory;
import app.perf.module.PerfModule;
import app.perf.module.RemoteConfigFactory;
import app.perf.module.SessionManagerFactory;
import app.perf.module.TransportFactoryFactory;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.d_2;

import app.inject.DoubleCheck;
import app.inject.Preconditions;
import app.inject.Provider;

import app.installations.Installations;

import app.transport.TransportFactory;

import app.provider.Lazy2;

public final class PerfComponent {
    public static PerfComponentBuilder newBuilder() {
        return new PerfComponentBuilder();
    }

    /**
     * Private, so outside code reaches it only as the PerfSessionProvider returned by build.
     */
    private static final class PerfComponentImpl implements PerfSessionProvider {
        private final PerfComponentImpl component = this;
        private Provider <FirebaseApp> firebaseApp;
        private Provider<com.google.firebase.perf.config.a_2> perfConfig;
        private Provider<RemoteConfigManager> remoteConfigManager;
        private Provider<ValueSupplier<TransportFactory>> settingsProvider;
        private Provider<ValueSupplier<d_2>> remoteConfigProvider;
        private Provider<Installations> installations;
        private Provider <SessionManager> sessions;
        private Provider <PerfSessionController> perfSessionProvider;
        private PerfComponentImpl(PerfModule perfModuleParam) {
            initialize(perfModuleParam);
        }
        @SuppressWarnings("unchecked")
        private void initialize(PerfModule perfModuleParam) {
            this.firebaseApp = FirebaseAppFactory.a(perfModuleParam);
            this.remoteConfigProvider = RemoteConfigFactory.a(perfModuleParam);
            this.installations = InstallationsFactory.a(perfModuleParam);
            this.settingsProvider = TransportFactoryFactory.a(perfModuleParam);
            this.remoteConfigManager = PerfConfigManagerFactory.a(perfModuleParam);
            this.perfConfig = PerfConfigFactory.a(perfModuleParam);
            this.sessions = SessionManagerFactory.a(perfModuleParam);
            this.perfSessionProvider = DoubleCheck.a(PerfSessionFactory.a(firebaseApp, remoteConfigProvider, installations, settingsProvider, remoteConfigManager, perfConfig, (Lazy2<SessionManager>) (Lazy2) sessions));
        }
        @Override
        public PerfSessionController perfSession() {
            return perfSessionProvider.get();
        }
    }
    public static final class PerfComponentBuilder {
        private PerfModule perfModule;
        /**
         * Private, so builders come only from newBuilder.
         */
        private PerfComponentBuilder() {
        }
        /**
         * Returns this so module and build can be chained.
         */
        public PerfComponentBuilder module(PerfModule perfModuleParam) {
            this.perfModule = Preconditions.b(perfModuleParam);
            return this;
        }
        /**
         * module must be called first; the module and PerfModule.class go to Preconditions.a, and
         * each build creates a separate component.
         */
        public PerfSessionProvider build() {
            Preconditions.a(this.perfModule, PerfModule.class);
            return new PerfComponentImpl(this.perfModule);
        }
    }
}
