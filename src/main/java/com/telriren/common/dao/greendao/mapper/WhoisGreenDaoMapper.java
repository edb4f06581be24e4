/*
 * Copies whois details (area code, city, country code, region code, latitude, longitude,
 * organization and reverse domain) between a WhoIsDatamodel and the greenDAO Whois entity.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.WhoIsDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Whois;

public class WhoisGreenDaoMapper
    implements GreenDaoMapper<WhoIsDatamodel, Whois> {

  /**
   * A field is written only when the datamodel value is non-null, so a datamodel that carries
   * latitude but no longitude updates latitude and keeps the stored longitude.
   */
  public void mapDatamodelToEntity(WhoIsDatamodel datamodel, Whois entity) {
    if (datamodel.area_code != null) {
      entity.setArea_code(datamodel.area_code);
    }
    if (datamodel.city != null) {
      entity.setCity(datamodel.city);
    }
    if (datamodel.country_code != null) {
      entity.setCountry_code(datamodel.country_code);
    }
    if (datamodel.latitude != null) {
      entity.setLatitude(datamodel.latitude);
    }
    if (datamodel.longitude != null) {
      entity.setLongitude(datamodel.longitude);
    }
    if (datamodel.organization != null) {
      entity.setOrganization(datamodel.organization);
    }
    if (datamodel.region_code != null) {
      entity.setRegion_code(datamodel.region_code);
    }
    if (datamodel.reverse_domain != null) {
      entity.setReverse_domain(datamodel.reverse_domain);
    }
  }

  /**
   * The reverse copy is unconditional: all eight datamodel fields are replaced with the entity's
   * values after MapperHelper.get.
   */
  public void mapEntityToDatamodel(Whois entity, WhoIsDatamodel datamodel) {
    datamodel.area_code = MapperHelper.get(entity.getArea_code());
    datamodel.city = MapperHelper.get(entity.getCity());
    datamodel.country_code = MapperHelper.get(entity.getCountry_code());
    datamodel.latitude = MapperHelper.get(entity.getLatitude());
    datamodel.longitude = MapperHelper.get(entity.getLongitude());
    datamodel.organization = MapperHelper.get(entity.getOrganization());
    datamodel.region_code = MapperHelper.get(entity.getRegion_code());
    datamodel.reverse_domain = MapperHelper.get(entity.getReverse_domain());
  }
}
