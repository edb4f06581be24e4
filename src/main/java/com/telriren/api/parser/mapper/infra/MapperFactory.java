/*
 * Keeps one shared mapper instance per datamodel class and returns it for the runtime class of a
 * given model. UserMapper, ViewMapper, ViewerMapper and MapperHelper.mapCollection create a new
 * model, ask getMapper for its mapper, cast the result to the mapper type they expect and call map
 * on it. The registry is filled once in a static initializer, and after that the shown code only
 * reads it.
 */
package com.telriren.api.parser.mapper.infra;

import com.telriren.api.datamodel.AddressDatamodel;
import com.telriren.api.datamodel.AlertDatamodel;
import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.CompaniesDatamodel;
import com.telriren.api.datamodel.CompanyDatamodel;
import com.telriren.api.datamodel.ContactDatamodel;
import com.telriren.api.datamodel.ContactEmailDatamodel;
import com.telriren.api.datamodel.ContactsDatamodel;
import com.telriren.api.datamodel.CreateLinkDatamodel;
import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.DoTrialDatamodel;
import com.telriren.api.datamodel.EmptyDatamodel;
import com.telriren.api.datamodel.FeatureDatamodel;
import com.telriren.api.datamodel.FeaturesDatamodel;
import com.telriren.api.datamodel.GetSupportUploadTypesDatamodel;
import com.telriren.api.datamodel.GetUploadConfigDatamodel;
import com.telriren.api.datamodel.LeadDatamodel;
import com.telriren.api.datamodel.LeadformOptionDatamodel;
import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.api.datamodel.NotificationUnreadCountDataModel;
import com.telriren.api.datamodel.NotificationsDatamodel;
import com.telriren.api.datamodel.PhoneDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.PitchOptionsDatamodel;
import com.telriren.api.datamodel.PitchSettingsUpdateDatamodel;
import com.telriren.api.datamodel.PreviewLinkDatamodel;
import com.telriren.api.datamodel.PushRegisterDatamodel;
import com.telriren.api.datamodel.QuicksendDatamodel;
import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SessionsDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.datamodel.SyncDeleteDatamodel;
import com.telriren.api.datamodel.SyncDownloadDatamodel;
import com.telriren.api.datamodel.SyncUpdatesDatamodel;
import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.api.datamodel.TemplateInfoDatamodel;
import com.telriren.api.datamodel.TemplateOwnerDatamodel;
import com.telriren.api.datamodel.TransformDatamodel;
import com.telriren.api.datamodel.UploadDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.datamodel.ViewDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.datamodel.WhoIsDatamodel;
import com.telriren.api.parser.mapper.impl.AddressMapper;
import com.telriren.api.parser.mapper.impl.AlertMapper;
import com.telriren.api.parser.mapper.impl.CompaniesMapper;
import com.telriren.api.parser.mapper.impl.CompanyMapper;
import com.telriren.api.parser.mapper.impl.ContactEmailMapper;
import com.telriren.api.parser.mapper.impl.ContactMapper;
import com.telriren.api.parser.mapper.impl.ContactsMapper;
import com.telriren.api.parser.mapper.impl.CreateLinkMapper;
import com.telriren.api.parser.mapper.impl.DeckMapper;
import com.telriren.api.parser.mapper.impl.DoNothingMapper;
import com.telriren.api.parser.mapper.impl.DoTrialMapper;
import com.telriren.api.parser.mapper.impl.FeatureMapper;
import com.telriren.api.parser.mapper.impl.FeaturesMapper;
import com.telriren.api.parser.mapper.impl.LeadMapper;
import com.telriren.api.parser.mapper.impl.LeadformOptionMapper;
import com.telriren.api.parser.mapper.impl.LoginMapper;
import com.telriren.api.parser.mapper.impl.NotificationMapper;
import com.telriren.api.parser.mapper.impl.NotificationUnreadCountMapper;
import com.telriren.api.parser.mapper.impl.NotificationsMapper;
import com.telriren.api.parser.mapper.impl.PhoneMapper;
import com.telriren.api.parser.mapper.impl.PitchMapper;
import com.telriren.api.parser.mapper.impl.PitchOptionsMapper;
import com.telriren.api.parser.mapper.impl.PreviewLinkMapper;
import com.telriren.api.parser.mapper.impl.QuicksendMapper;
import com.telriren.api.parser.mapper.impl.SectionMapper;
import com.telriren.api.parser.mapper.impl.SectionsMapper;
import com.telriren.api.parser.mapper.impl.SessionMapper;
import com.telriren.api.parser.mapper.impl.SessionsMapper;
import com.telriren.api.parser.mapper.impl.SlideMapper;
import com.telriren.api.parser.mapper.impl.SlideStatusMapper;
import com.telriren.api.parser.mapper.impl.SupportUploadTypeMapper;
import com.telriren.api.parser.mapper.impl.SyncDeleteMapper;
import com.telriren.api.parser.mapper.impl.SyncDownloadMapper;
import com.telriren.api.parser.mapper.impl.SyncUpdatesMapper;
import com.telriren.api.parser.mapper.impl.TemplateInfoMapper;
import com.telriren.api.parser.mapper.impl.TemplateMapper;
import com.telriren.api.parser.mapper.impl.TemplateOwnerMapper;
import com.telriren.api.parser.mapper.impl.TransformMapper;
import com.telriren.api.parser.mapper.impl.UploadConfigMapper;
import com.telriren.api.parser.mapper.impl.UploadMapper;
import com.telriren.api.parser.mapper.impl.UserMapper;
import com.telriren.api.parser.mapper.impl.ViewMapper;
import com.telriren.api.parser.mapper.impl.ViewerMapper;
import com.telriren.api.parser.mapper.impl.WhoIsMapper;

import java.util.HashMap;

/**
 * It has only static members. Lookups use the exact class as the key, so a subclass of a
 * registered model does not find its parent's mapper.
 */
public class MapperFactory
{
    /**
     * Each value is a single instance reused for every model of its key class in every call, so
     * any field a mapper kept between calls would be shared by all callers.
     */
    private static HashMap<Class<?>, Mapper<? extends BaseDatamodel>> sMaps;

    /**
     * This runs once, when the class is first initialized, so every entry below exists before the
     * first getMapper call returns.
     */
    static
    {
        sMaps = new HashMap<Class<?>, Mapper<? extends BaseDatamodel>>();

        // The same instance is registered for three classes: EmptyDatamodel,
        // PitchSettingsUpdateDatamodel and PushRegisterDatamodel.
        DoNothingMapper doNothingMapper = new DoNothingMapper();
        sMaps.put(EmptyDatamodel.class, doNothingMapper);
        // Each key must be the exact class that callers instantiate, and its value must be a
        // Mapper of that same class. Callers cast the result without checking, so a wrong pairing
        // shows up only when a caller casts it or calls map.
        sMaps.put(SlideStatusDatamodel.class, new SlideStatusMapper());
        sMaps.put(DeckDatamodel.class, new DeckMapper());
        // PitchDatamodel, TemplateOwnerDatamodel and LeadDatamodel must stay registered, because
        // UserMapper builds its arrays of them through mapCollection, which looks up one mapper
        // per element.
        sMaps.put(PitchDatamodel.class, new PitchMapper());
        sMaps.put(AlertDatamodel.class, new AlertMapper());
        // ViewMapper casts the lookup for its slide to SlideMapper, so this pairing must stay.
        sMaps.put(SlideDatamodel.class, new SlideMapper());
        sMaps.put(UserDatamodel.class, new UserMapper());
        sMaps.put(ViewDatamodel.class, new ViewMapper());
        // ViewerMapper casts its whois and address lookups to WhoIsMapper and AddressMapper, and
        // it maps its phones, alerts and sessions arrays through the PhoneDatamodel,
        // AlertDatamodel and SessionDatamodel entries.
        sMaps.put(WhoIsDatamodel.class, new WhoIsMapper());
        sMaps.put(ViewerDatamodel.class, new ViewerMapper());
        sMaps.put(SessionDatamodel.class, new SessionMapper());
        sMaps.put(SessionsDatamodel.class, new SessionsMapper());
        sMaps.put(PitchSettingsUpdateDatamodel.class, doNothingMapper);
        // UserMapper casts this lookup to PitchOptionsMapper for its pitch_options.
        sMaps.put(PitchOptionsDatamodel.class, new PitchOptionsMapper());
        sMaps.put(LeadformOptionDatamodel.class, new LeadformOptionMapper());
        sMaps.put(TemplateOwnerDatamodel.class, new TemplateOwnerMapper());
        sMaps.put(TemplateDatamodel.class, new TemplateMapper());
        sMaps.put(ContactsDatamodel.class, new ContactsMapper());
        sMaps.put(ContactDatamodel.class, new ContactMapper());
        sMaps.put(CompaniesDatamodel.class, new CompaniesMapper());
        sMaps.put(CompanyDatamodel.class, new CompanyMapper());
        sMaps.put(ContactEmailDatamodel.class, new ContactEmailMapper());
        sMaps.put(DoTrialDatamodel.class, new DoTrialMapper());
        sMaps.put(QuicksendDatamodel.class, new QuicksendMapper());
        sMaps.put(SectionDatamodel.class, new SectionMapper());
        sMaps.put(SectionsDatamodel.class, new SectionsMapper());
        sMaps.put(PushRegisterDatamodel.class, doNothingMapper);
        sMaps.put(LoginDatamodel.class, new LoginMapper());
        sMaps.put(FeatureDatamodel.class, new FeatureMapper());
        sMaps.put(FeaturesDatamodel.class, new FeaturesMapper());
        sMaps.put(SyncDownloadDatamodel.class, new SyncDownloadMapper());
        sMaps.put(SyncDeleteDatamodel.class, new SyncDeleteMapper());
        sMaps.put(SyncUpdatesDatamodel.class, new SyncUpdatesMapper());
        sMaps.put(LeadDatamodel.class, new LeadMapper());
        sMaps.put(CreateLinkDatamodel.class, new CreateLinkMapper());
        sMaps.put(PhoneDatamodel.class, new PhoneMapper());
        sMaps.put(AddressDatamodel.class, new AddressMapper());
        // NotificationDatamodel is put again at the end of the block; HashMap.put replaces the
        // earlier value, so the map ends with one entry for it, holding the later instance.
        sMaps.put(NotificationDatamodel.class,new NotificationMapper());
        sMaps.put(NotificationsDatamodel.class, new NotificationsMapper());
        sMaps.put(TemplateInfoDatamodel.class, new TemplateInfoMapper());
        sMaps.put(PreviewLinkDatamodel.class, new PreviewLinkMapper());
        sMaps.put(TransformDatamodel.class, new TransformMapper());
        // UploadConfigMapper builds its supported_upload_types array through mapCollection, so the
        // GetSupportUploadTypesDatamodel entry on the next line is needed for each element.
        sMaps.put(GetUploadConfigDatamodel.class, new UploadConfigMapper());
        sMaps.put(GetSupportUploadTypesDatamodel.class, new SupportUploadTypeMapper());
        sMaps.put(UploadDatamodel.class, new UploadMapper());
        sMaps.put(NotificationUnreadCountDataModel.class, new NotificationUnreadCountMapper());
        sMaps.put(NotificationDatamodel.class,new NotificationMapper());
    }

    /**
     * Gets the correct parser using the static map and the class of each data model
     *
     * @param datamodel datamodel to find a parser of
     * @return parser of the datamodel
     */
    public static Mapper<? extends BaseDatamodel> getMapper(BaseDatamodel datamodel)
    {
        // Returns null for an unregistered class, and calling getClass on a null datamodel throws
        // NullPointerException. In mapCollection either failure is caught and printed, so the
        // element already created stays unmapped and the later array slots stay null.
        return sMaps.get(datamodel.getClass());
    }
}
