"""Signing in and out on both servers, the common class data, and the ERP server's date.

CMS: POST AccountAPI/GetLoginUser, GET CommonSetupAPI/GetCommonDataForMobileApp/{session}/{school}
ERP: POST ACEService.svc/CheckLogin, GET ACEService.svc/GetBulkInformation/{user},
     ACEService.svc/ForLogOut, GET ACECommonService.svc/GetCurrentDate
"""
from server import (DATA, LOCK, PROFILE_IDS, class_of, cms_date, erp_date, fail, find, full_name,
                    long_date, login_of, ok, route, section_of, subject_of, today)

ROLE_NAMES = {'admin': 'Admin', 'principal': 'Principal', 'teacher': 'Teacher',
              'student': 'Student', 'parent': 'Parent'}


def person_of(login):
    """The employee, student or parent record a login stands for."""
    if 'EmployeeId' in login:
        return find(DATA['employees'], Id=login['EmployeeId'])
    if 'StudentId' in login:
        return find(DATA['students'], Id=login['StudentId'])
    return find(DATA['parents'], Id=login['ParentId'])


def parent_names(parent):
    first, _, last = parent['FatherName'].partition(' ')
    return {'FirstName': first, 'LastName': last}


def children_of(parent_id):
    return [s for s in DATA['students'] if str(s['ParentId']) == str(parent_id)]


def teaching_of(employee):
    """The employee's subjects as (class, section, subject, is class teacher) tuples."""
    home = employee.get('ClassTeacherOf') or {}
    rows = []
    for a in employee.get('Subjects', []):
        rows.append((class_of(a['ClassId']), section_of(a['ClassId'], a['SectionId']),
                     subject_of(a['ClassId'], a['SubjectId']),
                     home.get('ClassId') == a['ClassId'] and home.get('SectionId') == a['SectionId']))
    return rows


def session_dates():
    s = DATA['session']
    return erp_date(s['StartDate']), erp_date(s['EndDate'])


def remember_device(login, device):
    with LOCK:
        login['DeviceId'] = device


# ---- CMS ------------------------------------------------------------------------------------

def cms_user(login):
    school, session, role = DATA['school'], DATA['session'], login['Role']
    person = person_of(login)
    start, end = session_dates()
    user = {
        'ApplicationUserId': login['UserId'], 'ProfileId': PROFILE_IDS['CMS'][role],
        'ProfileName': ROLE_NAMES[role], 'UserIdentityKey': str(person['Id']),
        'EncriptApplicationUserId': 'U%08d' % login['UserId'],
        'EncriptProfileId': 'P%08d' % PROFILE_IDS['CMS'][role],
        'EncriptSchoolId': school['EncriptSchoolId'], 'SchoolId': school['SchoolId'],
        'OwnerId': school['OwnerId'], 'SchoolName': school['SchoolName'],
        'FullAddress': school['FullAddress'], 'SchoolLogo': school['SchoolLogo'],
        'SchoolIsIScuela': school['IsIScuela'], 'IsIScuela': school['IsIScuela'],
        'FileDownloadPath': school['CmsFileDownloadPath'], 'AccessRights': school['CmsAccessRights'],
        'ActiveSessionId': session['Id'], 'ActiveSessionName': session['Name'],
        'SessionStartDate': start, 'SessionEndDate': end,
        'IsActive': True, 'IsExpiredUser': False, 'ProfileBackGround': ' ',
    }
    if role == 'parent':
        user.update(parent_names(person))
        user['ParentId'] = person['Id']
        user['studentDetailModel'] = [cms_child(s, person) for s in children_of(person['Id'])]
        return user
    user.update({'FirstName': person['FirstName'], 'LastName': person['LastName'],
                 'GenderName': person['Gender'], 'DOB': cms_date(person['DOB'])})
    if person.get('Image'):
        user['ProfileImage'] = person['Image']
    if role == 'student':
        cls, sec = class_of(person['ClassId']), section_of(person['ClassId'], person['SectionId'])
        user.update({'ClassId': cls['Id'], 'SectionId': sec['Id'], 'ClassName': cls['Name'],
                     'SectionName': sec['Name'], 'ClassAbbreviation': cls['Abbreviation'],
                     'AdmissionNo': person['AdmissionNo'], 'RollNo': person['RollNo'],
                     'ParentId': person['ParentId']})
        parent = find(DATA['parents'], Id=person['ParentId'])
        user['FullAddress'] = parent['Address']
        user['studentParentDetail'] = [dict(parent_names(parent), ContactNo=parent['FatherMobile'])]
    elif role == 'teacher':
        dept = find(DATA['departments'], Id=person['DepartmentId'])
        home = person.get('ClassTeacherOf')
        user.update({'IsClassTeacher': bool(home), 'DepartmentId': dept['Id'],
                     'DepartmentName': dept['Name'], 'DesignationName': person['Designation']})
        if home:
            user.update({'ClassId': home['ClassId'], 'SectionId': home['SectionId'],
                         'ClassName': class_of(home['ClassId'])['Name'],
                         'SectionName': section_of(home['ClassId'], home['SectionId'])['Name']})
        user['assignSubjectsToTeachers'] = [
            {'ClassId': c['Id'], 'ClassName': c['Name'], 'SectionId': s['Id'], 'SectionName': s['Name'],
             'MasterSubjectId': sub['Id'], 'SubjectName': sub['Name'], 'IsClassTeacher': is_home}
            for c, s, sub, is_home in teaching_of(person)]
    return user


def cms_child(student, parent):
    cls = class_of(student['ClassId'])
    return {'StudentId': student['Id'], 'AdmissionNo': student['AdmissionNo'],
            'FullName': full_name(student), 'ClassId': cls['Id'], 'ClassName': cls['Name'],
            'ClassAbbreviation': cls['Abbreviation'], 'SectionId': student['SectionId'],
            'SectionName': section_of(student['ClassId'], student['SectionId'])['Name'],
            'DOB': cms_date(student['DOB']), 'RollNo': student['RollNo'], 'IsIScuela': False,
            'EmailId': parent['FatherEmail'], 'ProfilePicture': student.get('Image', ''),
            'GenderName': student['Gender'], 'FatherMobile': parent['FatherMobile'],
            'FEmail': parent['FatherEmail'], 'FullAddress': parent['Address'],
            'FatherName': parent['FatherName'], 'MobileNo': parent['FatherMobile']}


@route('POST', r'AccountAPI/GetLoginUser')
def cms_login(req):
    body = req.body or {}
    login = login_of('CMS', body.get('Email', ''))
    if login is None:
        return ok({'ErrorMessage': 'Invalid username !'})
    if login['Password'] != body.get('Password'):
        return ok({'ApplicationUserId': 0, 'ErrorMessage': 'Invalid username or password !'})
    remember_device(login, body.get('DeviceId'))
    return ok(cms_user(login))


@route('GET', r'CommonSetupAPI/GetCommonDataForMobileApp/(?P<session>[^/]*)/(?P<school>[^/]*)')
def cms_common_data(req, session, school):
    if session != str(DATA['session']['Id']) or school != DATA['school']['EncriptSchoolId']:
        return fail('No data for this session and school')
    classes = [{'ClassId': c['Id'], 'ClassName': c['Name'],
                'sectionModel': [{'SectionId': s['Id'], 'SectionName': s['Name']} for s in c['Sections']],
                'assignSubjectToClassModel': [{'MasterSubjectId': s['Id'], 'SubjectName': s['Name']}
                                              for s in c['Subjects']]}
               for c in DATA['classes']]
    designations = {}
    for e in DATA['employees']:
        designations[e['DesignationId']] = e['Designation']
    return ok([classes,
               [{'DesignationId': k, 'DesignationName': v} for k, v in sorted(designations.items())],
               [{'DepartmentId': d['Id'], 'DepartmentName': d['Name']} for d in DATA['departments']]])


# ---- ERP ------------------------------------------------------------------------------------

def erp_user(login):
    school, session, role = DATA['school'], DATA['session'], login['Role']
    person = person_of(login)
    start, end = session_dates()
    user = {
        'UserName': login['UserName'], 'ProfileID': PROFILE_IDS['ERP'][role],
        'ProfileName': ROLE_NAMES[role], 'UserIdentityKey': str(person['Id']),
        'AccessRights': school['ErpAccessRights'], 'SchoolCode': school['SchoolCode'],
        'SchoolName': school['SchoolName'], 'SchoolLogo': school['ErpSchoolLogo'],
        'ImagePath': school['ErpImagePath'], 'FileDownloadPath': school['ErpFileDownloadPath'],
        'ActiveSessionId': str(session['Id']), 'SessionStartDate': start, 'SessionEndDate': end,
    }
    if role == 'parent':
        user.update({'Name': person['FatherName'], 'ParentId': str(person['Id']), 'Gender': 'Male'})
    else:
        user.update({'Name': full_name(person), 'Gender': person['Gender'],
                     'ProfileImage': person.get('Image', '')})
        if role == 'student':
            user['ParentId'] = str(person['ParentId'])
    rows = [user]
    if role == 'student':
        rows.append({'ClassData': [{'Class': str(person['ClassId']), 'Section': str(person['SectionId']),
                                    'ClassName': class_of(person['ClassId'])['Name'],
                                    'SectionName': section_of(person['ClassId'], person['SectionId'])['Name']}]})
    elif role == 'parent':
        rows.append({'Children': [erp_child(s, person) for s in children_of(person['Id'])]})
    elif role == 'teacher':
        home = person.get('ClassTeacherOf')
        rows.append({'ClassData': [{'fanDepartmentCode': person['DepartmentId'],
                                    'fanDCode': person['DesignationId']}]})
        rows.append({'HomeRoom': [{'Class': str(home['ClassId']), 'Section': str(home['SectionId']),
                                   'ClassName': class_of(home['ClassId'])['Name'],
                                   'SectionName': section_of(home['ClassId'], home['SectionId'])['Name']}]
                     if home else []})
        groups = {}
        for c, s, sub, _ in teaching_of(person):
            group = groups.setdefault((c['Id'], s['Id']), {
                'FanClassCode': c['Id'], 'FsClassName': c['Name'], 'fanSectionCode': s['Id'],
                'FsSectionName': s['Name'], 'Subjects': []})
            group['Subjects'].append({'Code': sub['Id'], 'Name': sub['Name']})
        rows.append({'AssignedSubjects': list(groups.values())})
    return rows


def erp_child(student, parent):
    return {'fnStudentCode': student['Id'], 'fnAdmissionNo': student['AdmissionNo'],
            'fsName': full_name(student), 'fnClassCode': str(student['ClassId']),
            'fsClassName': class_of(student['ClassId'])['Name'],
            'fnSectionCode': str(student['SectionId']),
            'FsSectionName': section_of(student['ClassId'], student['SectionId'])['Name'],
            'fdDOB': long_date(student['DOB']), 'fnRollNo': student['RollNo'],
            'EmailId': parent['FatherEmail'], 'fsimage': student.get('Image', ''),
            'fsGender': student['Gender']}


@route('POST', r'ACEService\.svc/CheckLogin')
def erp_login(req):
    body = req.body or {}
    login = login_of('ERP', body.get('UserName', ''))
    if login is None:
        return fail('Wrong User Name')
    if login['Password'] != body.get('Password'):
        return fail('Wrong Password')
    remember_device(login, body.get('DeviceID'))
    return ok(erp_user(login))


@route('GET', r'ACEService\.svc/GetBulkInformation/(?P<user>[^/]+)')
def erp_bulk(req, user):
    if login_of('ERP', user) is None:
        return fail('Wrong User Name')
    classes = [{'fanClassCode': c['Id'], 'fsClassName': c['Name'],
                'Section': [{'fanSectionCode': s['Id'], 'fsSectionName': s['Name']} for s in c['Sections']],
                'Subject': [{'Code': s['Id'], 'Name': s['Name']} for s in c['Subjects']]}
               for c in DATA['classes']]
    return ok([{'ClassData': classes},
               {'Department': [{'DepartmentCode': d['Id'], 'Department': d['Name']} for d in DATA['departments']]}])


@route('ANY', r'ACEService\.svc/ForLogOut(?:/(?P<user>[^/]+))?')
def erp_logout(req, user=None):
    body = req.body if isinstance(req.body, dict) else {}
    name = user or body.get('UserName') or body.get('userName') or req.query.get('UserName', '')
    login = login_of('ERP', name)
    if login is None:
        return fail('Wrong User Name')
    remember_device(login, None)
    return ok(True, 'Logged out')


@route('GET', r'ACECommonService\.svc/GetCurrentDate')
def current_date(req):
    return ok({'Date': today().strftime('%d-%m-%Y')})
