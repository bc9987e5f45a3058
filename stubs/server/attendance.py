"""Students' attendance on both servers: a section's or a student's month, and marking a day.

Marks are kept in school.json "attendance" as {StudentId, Date (yyyy-MM-dd), Status (a word of
server.ATTENDANCE_CODES)}, one a student and day; the dashboards count them.
CMS: POST AttendanceAPI/GetAttendanceDetail {AttendanceFromDate M/d/yyyy, ClassId, SectionId[, StudentId]}
     answers [[one row a student with its month's codes d1..d31]];
     POST AttendanceAPI/SaveAttendanceDetail [{StudentId, ClassId, SectionId, AttendanceDate, AttendanceStatusId}, ...]
ERP: GET ACEAttendance.svc/GetAttendance/{user}/{class}/{section}/{student (0: all)}/{month}/{year}
     answers one object a student with "Days", the code of each day of the month in turn (0: not marked);
     GET ACEAttendance.svc/MarkAttendance/{user}/{student ids}/{dd-MM-yyyy}/{codes}, both lists comma-separated.
(ERP's student list for marking, ACEStudentService.svc/GetStudentClassSectionWise, is in notice.py.)
A day after today, or a student outside the class and section, is refused.
"""
import calendar
import datetime

from server import (ATTENDANCE_CODES, DATA, LOCK, class_of, fail, find, full_name, login_of, ok, parse_date, route,
                    section_of, students_in, today)
from dashboard import may_see


def month_codes(student, system, year, month):
    """The code of each day of the month, 0 where the student is not marked."""
    days = calendar.monthrange(year, month)[1]
    codes = [0] * days
    prefix = '%04d-%02d-' % (year, month)
    for mark in DATA['attendance']:
        if str(mark['StudentId']) == str(student['Id']) and mark['Date'].startswith(prefix):
            codes[int(mark['Date'][8:10]) - 1] = ATTENDANCE_CODES[system].get(mark['Status'], 0)
    return codes


def cms_row(student, year, month):
    codes = month_codes(student, 'CMS', year, month)
    row = {'AttendanceDetailId': student['Id'] * 1000000 + year * 100 + month if any(codes) else None,
           'StudentId': student['Id'], 'FullName': full_name(student), 'RollNo': student['RollNo'],
           'ClassId': student['ClassId'], 'ClassName': class_of(student['ClassId'])['Name'],
           'SectionId': student['SectionId'], 'SectionName': section_of(student['ClassId'], student['SectionId'])['Name'],
           'GenderName': student['Gender'], 'StudentImage': student.get('Image', '')}
    for d in range(1, 32):
        row['d%d' % d] = codes[d - 1] or None if d <= len(codes) else None
    return row


@route('POST', r'AttendanceAPI/GetAttendanceDetail')
def cms_attendance(req):
    b = req.body if isinstance(req.body, dict) else {}
    try:
        day = parse_date(b.get('AttendanceFromDate', ''))
    except ValueError:
        return fail('Date is Invalid')
    with LOCK:
        students = [s for s in students_in(b.get('ClassId'), b.get('SectionId'))
                    if not b.get('StudentId') or str(s['Id']) == str(b['StudentId'])]
        return ok([[cms_row(s, day.year, day.month) for s in students]])


@route('GET', r'ACEAttendance\.svc/GetAttendance/(?P<user>[^/]+)/(?P<cls>[^/]+)/(?P<sec>[^/]+)/(?P<student>[^/]+)/'
              r'(?P<month>\d+)/(?P<year>\d+)')
def erp_attendance(req, user, cls, sec, student, month, year):
    login = login_of('ERP', user)
    if login is None:
        return fail('Wrong User Name')
    with LOCK:
        students = [s for s in students_in(cls, sec) if student in ('0', str(s['Id']))]
        if not all(may_see(login, s) for s in students):
            return fail('Not accessible')
        return ok([{'fanStudentcode': s['Id'], 'fsName': full_name(s), 'RollNo': s['RollNo'], 'Gender': s['Gender'],
                    'ProfileImage': s.get('Image', ''),
                    'Days': [{'d': c} for c in month_codes(s, 'ERP', int(year), int(month))]} for s in students])


def mark(system, marks, day):
    """Stores (student id, class id, section id, code) marks for a day; returns None or a refusal."""
    if day > today():
        return "Attendance can't be marked for a future date"
    words = {code: word for word, code in ATTENDANCE_CODES[system].items()}
    with LOCK:
        for student_id, class_id, section_id, code in marks:
            student = find(DATA['students'], Id=student_id)
            if student is None or class_id is not None and (str(student['ClassId']), str(student['SectionId'])) != (
                    str(class_id), str(section_id)):
                return 'Student %s is not in this class and section' % student_id
            if words.get(code) is None:
                return 'Mark every student'
        for student_id, _, _, code in marks:
            student = find(DATA['students'], Id=student_id)
            entry = find(DATA['attendance'], StudentId=student['Id'], Date=day.isoformat())
            if entry is None:
                DATA['attendance'].append({'StudentId': student['Id'], 'Date': day.isoformat(), 'Status': words[code]})
            else:
                entry['Status'] = words[code]
    return None


def number(value):
    try:
        return int(str(value).strip())
    except ValueError:
        return 0


@route('POST', r'AttendanceAPI/SaveAttendanceDetail')
def cms_mark(req):
    rows = req.body if isinstance(req.body, list) else []
    if not rows:
        return fail('No attendance')
    try:
        days = {parse_date(r.get('AttendanceDate') or r.get('AttendanceFromDate')) for r in rows}
    except ValueError:
        return fail('Date is Invalid')
    if len(days) != 1:
        return fail('One day at a time')
    message = mark('CMS', [(r.get('StudentId'), r.get('ClassId'), r.get('SectionId'), number(r.get('AttendanceStatusId')))
                           for r in rows], days.pop())
    return fail(message) if message else ok(len(rows), 'Attendance saved successfully')


@route('GET', r'ACEAttendance\.svc/MarkAttendance/(?P<user>[^/]+)/(?P<ids>[^/]+)/(?P<day>[^/]+)/(?P<codes>[^/]+)')
def erp_mark(req, user, ids, day, codes):
    if login_of('ERP', user) is None:
        return fail('Wrong User Name')
    ids, codes = ids.split(','), codes.split(',')
    if len(ids) != len(codes):
        return fail('Mark every student')
    try:
        when = datetime.datetime.strptime(day, '%d-%m-%Y').date()
    except ValueError:
        return fail('Date is Invalid')
    message = mark('ERP', [(i, None, None, number(c)) for i, c in zip(ids, codes)], when)
    return fail(message) if message else ok(len(ids), 'Attendance marked successfully')
