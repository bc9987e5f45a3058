"""Accounts and people: forgotten and changed passwords, searching students and employees, the
principal's message and the users' list with their logins.

Passwords: CMS POST AccountAPI/ForgotPassword, AccountAPI/ChangeUserPassword,
           ERP POST ACEService.svc/ForgotPassword, ACEService.svc/Changepasswordnew
           (the logins in school.json, the same records login.py signs in with)
Search:    CMS POST StudentAPI/GetStudents, EmployeeAPI/GetEmployees,
           ERP GET ACEStudentService.svc/StudentSearchNew/{user}/{term}/{key},
               ACEEmployeeService.svc/EmployeeSearch/{user}/{term}
Content:   CMS POST CommonSetupAPI/GetContentDetail (school.json "contents", ContentTypeId 3 is
           the principal's message)
Users:     GET ACEService.svc/GetUserListNew/{school}/{class}/{section}/{department}; the school
           code tells the ERP school (SchoolCode) from the CMS one (SchoolId).
A forgotten password is "sent" by adding the mail or text to DATA['outbox'].
"""
from server import (DATA, LOCK, PROFILE_IDS, class_of, cms_date, erp_date, fail, find, full_name,
                    long_date, login_of, ok, route, section_of, students_in)


def person_of(login):
    for key, kind in (('EmployeeId', 'employees'), ('StudentId', 'students'), ('ParentId', 'parents')):
        if key in login:
            return find(DATA[kind], Id=login[key])
    return None


def contact_of(login):
    """The e-mail address and mobile number a login's password may be sent to."""
    person = person_of(login)
    if 'EmployeeId' in login:
        return person['Email'], person['Mobile']
    parent = person if 'ParentId' in login else find(DATA['parents'], Id=person['ParentId'])
    return parent['FatherEmail'], parent['FatherMobile']


def login_for(system, key, person_id):
    return next((l for l in DATA['logins'] if l['System'] == system and str(l.get(key)) == str(person_id)), None)


# ---- passwords ------------------------------------------------------------------------------

def send_password(system, body):
    """(sent, message): checks the user name and the e-mail or mobile given against the data."""
    login = login_of(system, body.get('UserName', ''))
    if login is None:
        return None, 'Wrong username.'
    email, mobile = contact_of(login)
    if body.get('IsMobile'):
        if str(body.get('DeviceId', '')).strip() != mobile:
            return False, 'Mobile number is not registered with this username.'
        to, message = mobile, 'Password sent to your registered mobile number.'
    else:
        if str(body.get('Email', '')).strip().lower() != email.lower():
            return False, 'Email id is not registered with this username.'
        to, message = email, 'Email sent successfully.'
    with LOCK:
        DATA.setdefault('outbox', []).append({'To': to, 'Subject': 'Your password',
                                              'Text': 'User name: %s, password: %s' % (login['UserName'], login['Password'])})
    return True, message


@route('POST', r'AccountAPI/ForgotPassword')
def cms_forgot_password(req):
    sent, message = send_password('CMS', req.body or {})
    return ok(sent, message)  # the app reads the message of a successful reply


@route('POST', r'ACEService\.svc/ForgotPassword')
def erp_forgot_password(req):
    sent, message = send_password('ERP', req.body or {})
    return ok(True, message) if sent else fail(message)


def change_password(login, body):
    if login is None or login['Password'] != body.get('OldPassword'):
        return False
    with LOCK:
        login['Password'] = body.get('NewPassword')
    return True


@route('POST', r'AccountAPI/ChangeUserPassword')
def cms_change_password(req):
    body = req.body or {}
    login = next((l for l in DATA['logins'] if l['System'] == 'CMS'
                  and str(l['UserId']) == str(body.get('PwdApplicationUserId'))), None)
    if change_password(login, body):
        return ok(1, 'Password changed successfully.')
    return ok(0, 'Wrong password entered')


@route('POST', r'ACEService\.svc/Changepasswordnew')
def erp_change_password(req):
    body = req.body or {}
    if change_password(login_of('ERP', body.get('UserName', '')), body):
        return ok(True, 'Password changed successfully.')
    return fail('Wrong password entered')


# ---- search ---------------------------------------------------------------------------------

def matches(term, *values):
    term = str(term).strip().lower()
    return any(term in str(v).lower() for v in values)


def department_of(employee):
    return find(DATA['departments'], Id=employee['DepartmentId'])


def parent_of(student):
    return find(DATA['parents'], Id=student['ParentId'])


def page(req, items):
    """Sorts and cuts the found records as the pageModel asks (SortBy names a record's field)."""
    model = (req.body or {}).get('pageModel') or {}
    items.sort(key=lambda i: str(i.get(model.get('SortBy'), i['FirstName'])).lower(),
               reverse=str(model.get('SortDir')).lower() == 'desc')
    return items[:int(model.get('PageSize') or len(items))]


def right_school(req):
    body = req.body or {}
    return (str(body.get('SchoolId')) == str(DATA['school']['SchoolId'])
            and str(body.get('SessionId')) == str(DATA['session']['Id']))


@route('POST', r'StudentAPI/GetStudents')
def cms_students(req):
    if not right_school(req):
        return fail('No data for this session and school')
    term = ((req.body or {}).get('pageModel') or {}).get('SerachTerm', '')
    found = [s for s in DATA['students']
             if matches(term, full_name(s), s['AdmissionNo'], s['RollNo'], parent_of(s)['FatherEmail'],
                        class_of(s['ClassId'])['Name'])]
    rows = []
    for s in page(req, found):
        cls, parent = class_of(s['ClassId']), parent_of(s)
        rows.append({'StudentId': s['Id'], 'FullName': full_name(s), 'AdmissionNo': s['AdmissionNo'],
                     'ClassId': cls['Id'], 'ClassName': cls['Name'], 'SectionId': s['SectionId'],
                     'SectionName': section_of(s['ClassId'], s['SectionId'])['Name'], 'IsIScuela': False,
                     'DOB': cms_date(s['DOB']), 'EmailId': parent['FatherEmail'], 'RollNo': s['RollNo'],
                     'ProfilePicture': s.get('Image', ''), 'GenderName': s['Gender'],
                     'FullAddress': parent['Address'], 'FatherName': parent['FatherName'],
                     'MobileNo': parent['FatherMobile'], 'FatherMobile': parent['FatherMobile']})
    return ok(rows)


@route('POST', r'EmployeeAPI/GetEmployees')
def cms_employees(req):
    if not right_school(req):
        return fail('No data for this session and school')
    term = ((req.body or {}).get('pageModel') or {}).get('SerachTerm', '')
    found = [e for e in DATA['employees']
             if matches(term, full_name(e), department_of(e)['Name'], e['Designation'], e['Email'])]
    rows = []
    for e in page(req, found):
        dept = department_of(e)
        rows.append({'EmpId': e['Code'], 'FullName': full_name(e), 'DepartmentId': dept['Id'],
                     'DepartmentName': dept['Name'], 'DesignationId': e['DesignationId'],
                     'DesignationName': e['Designation'], 'DOB': cms_date(e['DOB']), 'EmailId': e['Email'],
                     'ProfilePicture': e.get('Image', ''), 'GenderName': e['Gender'], 'ContactNo': e['Mobile']})
    return ok(rows)


@route('GET', r'ACEStudentService\.svc/StudentSearchNew/(?P<user>[^/]+)/(?P<term>[^/]*)/(?P<key>[^/]*)')
def erp_students(req, user, term, key):
    if login_of('ERP', user) is None:
        return fail('Wrong User Name')
    rows = []
    for s in sorted(DATA['students'], key=full_name):
        if matches(term, full_name(s)):
            parent = parent_of(s)
            rows.append({'StudentCode': s['Id'], 'StudentName': full_name(s), 'AdmissionNo': s['AdmissionNo'],
                         'ClassName': class_of(s['ClassId'])['Name'],
                         'SectionName': section_of(s['ClassId'], s['SectionId'])['Name'],
                         'DOB': long_date(s['DOB']), 'Email': parent['FatherEmail'], 'RollNo': s['RollNo'],
                         'ProfileImage': s.get('Image', ''), 'Gender': s['Gender'],
                         'FullAddress': parent['Address'], 'FatherName': parent['FatherName'],
                         'MobileNo': parent['FatherMobile']})
    return ok(rows)


@route('GET', r'ACEEmployeeService\.svc/EmployeeSearch/(?P<user>[^/]+)/(?P<term>[^/]*)')
def erp_employees(req, user, term):
    if login_of('ERP', user) is None:
        return fail('Wrong User Name')
    rows = []
    for e in sorted(DATA['employees'], key=full_name):
        if matches(term, full_name(e)):
            dept = department_of(e)
            rows.append({'EmpCode': e['Code'], 'EmpName': full_name(e), 'DeptCode': dept['Id'],
                         'DeptName': dept['Name'], 'DesignationCode': e['DesignationId'],
                         'DesignationName': e['Designation'], 'DOB': erp_date(e['DOB']), 'EmailId': e['Email'],
                         'ProfilePicture': e.get('Image', ''), 'Gender': e['Gender'], 'MobileNo': e['Mobile']})
    return ok(rows)


# ---- principal's message --------------------------------------------------------------------

@route('POST', r'CommonSetupAPI/GetContentDetail')
def cms_content(req):
    if not right_school(req):
        return fail('No data for this session and school')
    content = find(DATA['contents'], ContentTypeId=(req.body or {}).get('ContentTypeId'))
    if content is None:
        return ok(None)
    author = find(DATA['employees'], Id=content['EmployeeId'])
    return ok({'Content': content['Content'], 'FullName': full_name(author), 'ImageUrl': author.get('Image', '')})


# ---- users ----------------------------------------------------------------------------------

def user_row(system, login, person, mobile, email, role):
    return {'UserID': login['UserId'] if login else 0, 'FirstName': person['FirstName'],
            'LastName': person['LastName'], 'Gender': '1' if person['Gender'] == 'Male' else '0',
            'MobileNo': mobile, 'EmailID': email, 'UserName': login['UserName'] if login else '',
            'Password': login['Password'] if login else '',
            'ProfileId': PROFILE_IDS[system][login['Role'] if login else role], 'Image': person.get('Image', '')}


@route('GET', r'ACEService\.svc/GetUserListNew/(?P<school>[^/]*)/(?P<cls>[^/]*)/(?P<sec>[^/]*)/(?P<dept>[^/]*)')
def user_list(req, school, cls, sec, dept):
    system = {DATA['school']['SchoolCode'].lower(): 'ERP', str(DATA['school']['SchoolId']): 'CMS'}.get(school.lower())
    if system is None:
        return fail('School not found')
    if cls not in ('', 'null', '0'):
        rows = []
        for s in students_in(cls, sec):
            parent = parent_of(s)
            rows.append(user_row(system, login_for(system, 'StudentId', s['Id']), s,
                                 parent['FatherMobile'], parent['FatherEmail'], 'student'))
        return ok(rows)
    return ok([user_row(system, login_for(system, 'EmployeeId', e['Id']), e, e['Mobile'], e['Email'], 'teacher')
               for e in DATA['employees'] if str(e['DepartmentId']) == str(dept)])
